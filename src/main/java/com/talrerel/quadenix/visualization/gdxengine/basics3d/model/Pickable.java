package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import vectors.Vector32;

/** An object that can be picked, placed from its base position. */
public interface Pickable {

    Vector32 getBasePos();
}
