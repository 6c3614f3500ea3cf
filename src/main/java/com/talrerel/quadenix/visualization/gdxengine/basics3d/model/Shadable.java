package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.graphics.g3d.Attribute;

/** An object whose materials take shading attributes. */
public interface Shadable {

    /** Adds the attribute to the materials with that name. */
    <Data> void createAttribute(String name, Attribute attribute, Data value);

    /** Adds the attribute to every material. */
    <Data> void createAttribute(Attribute attribute, Data value);

    /** Sets the value of the attribute on the materials with that name. */
    <Data> void updateAttribute(String name, Attribute attribute, Data value);
}
