/*
 * Holds the sizes a user entered for a parametric wardrobe as immutable public fields. Instances
 * come only from two static factories, each of which fixes the type: optimumClassic stores a door
 * width of 0, and optimumOptissime stores the width it is given.
 */
package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.enums.furniture.ParametricType;

import java.io.Serializable;

/**
 * The dimensions a user entered for a parametric furniture (a wardrobe built to size).
 */
public class ParametricInformation implements Serializable {
    public final ParametricType type;
    public final float depth;
    public final float height;
    public final float width;
    public final int doorPanelCount;
    /** Width of each door for OPTIMUM_OPTISSIME; 0 when the doors share the width (OPTIMUM_CLASSIC). */
    public final int fixedIndividualDoorWidth;

    /**
     * Private so that the type and the door width are always set together by a factory; no value
     * is range-checked here.
     */
    private ParametricInformation(ParametricType type, float depth, float height, float width,
                                  int doorPanelCount, int fixedIndividualDoorWidth) {
        this.type = type;
        this.depth = depth;
        this.height = height;
        this.width = width;
        this.doorPanelCount = doorPanelCount;
        this.fixedIndividualDoorWidth = fixedIndividualDoorWidth;
    }

    public static ParametricInformation optimumClassic(float depth, float height, float width, int doorPanelCount) {
        return new ParametricInformation(ParametricType.OPTIMUM_CLASSIC, depth, height, width, doorPanelCount, 0);
    }

    /**
     * doorWidth is stored unchecked, so passing 0 would give the same door width as the classic
     * case.
     */
    public static ParametricInformation optimumOptissime(float depth, float height, float width, int doorPanelCount,
                                                         int doorWidth) {
        return new ParametricInformation(ParametricType.OPTIMUM_OPTISSIME, depth, height, width, doorPanelCount, doorWidth);
    }
}
