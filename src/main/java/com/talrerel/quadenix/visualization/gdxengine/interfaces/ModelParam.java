package com.talrerel.quadenix.visualization.gdxengine.interfaces;

/**
 * A parametric model: a cupboard built from its origin and its size instead of a model file, with
 * the mask of the elements it shows.
 */
public class ModelParam<T> extends Model3D<T> {

    public float originX;
    public float originY;
    public float originZ;
    public float sizeX;
    public float sizeY;
    public String mask;
}
