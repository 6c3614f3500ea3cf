package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The bounds of a catalog's parametric furnitures (catalogs' parametric_* columns): dimensions and
 * door widths, from which the product finder offers door counts.
 */
public class ParametricConfiguration implements Serializable {
    public final BigDecimal depthDefault;
    public final BigDecimal depthMin;
    public final BigDecimal depthMax;
    public final BigDecimal heightDefault;
    public final BigDecimal heightMin;
    public final BigDecimal heightMax;
    public final BigDecimal widthDefault;
    public final BigDecimal widthMin;
    public final BigDecimal widthMax;

    /**
     * The narrowest door
     */
    public final BigDecimal optissimeDoorSizeMin;

    /**
     * The widest door
     */
    public final BigDecimal optissimeDoorSizeMax;

    public ParametricConfiguration(BigDecimal depthDefault, BigDecimal depthMin, BigDecimal depthMax,
                                   BigDecimal heightDefault, BigDecimal heightMin, BigDecimal heightMax,
                                   BigDecimal widthDefault, BigDecimal widthMin, BigDecimal widthMax,
                                   BigDecimal doorMinWidth, BigDecimal doorMaxWidth) {
        this.depthDefault = depthDefault;
        this.depthMin = depthMin;
        this.depthMax = depthMax;
        this.heightDefault = heightDefault;
        this.heightMin = heightMin;
        this.heightMax = heightMax;
        this.widthDefault = widthDefault;
        this.widthMin = widthMin;
        this.widthMax = widthMax;
        this.optissimeDoorSizeMin = doorMinWidth;
        this.optissimeDoorSizeMax = doorMaxWidth;
    }

    /**
     * @return The fewest doors a furniture of this width takes: each door is at most the widest
     */
    public int minimumDoorCountFor(BigDecimal width) {
        return doorCount(width, optissimeDoorSizeMax, RoundingMode.CEILING);
    }

    /**
     * @return The most doors a furniture of this width takes: each door is at least the narrowest
     */
    public int maximumDoorCountFor(BigDecimal width) {
        return doorCount(width, optissimeDoorSizeMin, RoundingMode.FLOOR);
    }

    /**
     * @return The number of doors of the given size closest to filling the width, at least 1
     */
    public static int optissimeNumberOfDoorsFor(BigDecimal doorSize, BigDecimal width) {
        return doorCount(width, doorSize, RoundingMode.HALF_UP);
    }

    private static int doorCount(BigDecimal width, BigDecimal doorSize, RoundingMode rounding) {
        if (width == null || doorSize == null || doorSize.signum() <= 0) {
            return 1;
        }
        return Math.max(1, width.divide(doorSize, 0, rounding).intValue());
    }
}
