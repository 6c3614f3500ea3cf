package com.talrerel.quadenix.visualization.gdxengine.interfaces;

/**
 * A model of the 3D engine, on a file of type T.
 */
public class Model3D<T> {

    /** Where a model sits on one of its axes, relative to its placement point. */
    public enum AxisPosition {
        BACK,
        CENTER,
        FRONT
    }

    /** Which point of a model its placement marker stands on. */
    public enum MarkerCenter {
        CENTER,
        NORTH
    }
}
