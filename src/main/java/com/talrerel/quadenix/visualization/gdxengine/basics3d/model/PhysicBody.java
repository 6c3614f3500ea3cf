package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import bounds.ObjectModel;

/** An object other objects collide with when they move with physics. */
public interface PhysicBody {

    ObjectModel getWorldBoundingBox();
}
