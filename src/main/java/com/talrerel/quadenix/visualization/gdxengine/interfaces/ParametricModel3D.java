package com.talrerel.quadenix.visualization.gdxengine.interfaces;

import com.badlogic.gdx.math.Vector3;

/**
 * A furniture model built from its dimensions (width, height and the inherited depth) and its
 * doors. Its marker type and axes are the model's marker centre and positions under the names
 * the parametric configuration sets them by.
 */
public class ParametricModel3D<T> extends Model3D<T> {

    public float width;
    public float height;
    public int doorPanelCount;
    /** Width of each door, 0 when the doors share the width. */
    public int fixedIndividualDoorWidth;
    /** Where the marker of the furniture is. */
    public Vector3 marker;

    public MarkerCenter getMarkerType() {
        return markerCenter;
    }

    public void setMarkerType(MarkerCenter markerType) {
        markerCenter = markerType;
    }

    public AxisPosition getXAxis() {
        return horizontalPosition;
    }

    public void setXAxis(AxisPosition axis) {
        horizontalPosition = axis;
    }

    public AxisPosition getYAxis() {
        return verticalPosition;
    }

    public void setYAxis(AxisPosition axis) {
        verticalPosition = axis;
    }

    public AxisPosition getZAxis() {
        return depthPosition;
    }

    public void setZAxis(AxisPosition axis) {
        depthPosition = axis;
    }
}
