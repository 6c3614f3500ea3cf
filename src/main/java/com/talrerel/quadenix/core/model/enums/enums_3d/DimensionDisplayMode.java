package com.talrerel.quadenix.core.model.enums.enums_3d;

/**
 * How many dimensions the configurator shows on a furniture.
 */
public enum DimensionDisplayMode {
    /**
     * No dimension
     */
    NONE,

    /**
     * Overall width, depth and height only
     */
    OVERALL,

    /**
     * Overall dimensions and those of each module
     */
    DETAILED
}
