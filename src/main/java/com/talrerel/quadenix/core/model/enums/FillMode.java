package com.talrerel.quadenix.core.model.enums;

/**
 * How much of an item's linked data the data layer loads along with it.
 */
public enum FillMode {
    /**
     * Everything: construction data (locations, 3D data), options and the other links
     */
    ALL(true, true, true),

    /**
     * Everything but the options
     */
    NO_OPTIONS(true, false, true),

    /**
     * Only the construction data, needed to place the item in 3D
     */
    CONSTRUCTION_ONLY(true, false, false),

    /**
     * The bare rows
     */
    NOTHING(false, false, false);

    /**
     * Whether the construction data (male locations, structures) is loaded
     */
    public final boolean fillConstructionData;

    /**
     * Whether the options are loaded
     */
    public final boolean fillOptions;

    /**
     * Whether the other links (variants, videos, collections, dynamic fields...) are loaded
     */
    public final boolean fillOther;

    FillMode(final boolean fillConstructionData, final boolean fillOptions, final boolean fillOther) {
        this.fillConstructionData = fillConstructionData;
        this.fillOptions = fillOptions;
        this.fillOther = fillOther;
    }
}
