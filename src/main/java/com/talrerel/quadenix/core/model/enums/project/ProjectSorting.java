package com.talrerel.quadenix.core.model.enums.project;

/**
 * The orders of the project list. The preferences store the ordinal, so new values go at the end.
 */
public enum ProjectSorting {
    /**
     * Last modified first
     */
    DATE,

    /**
     * Oldest modification first
     */
    DATE_INVERSED,

    /**
     * Alphabetical
     */
    NAME,

    /**
     * Reverse alphabetical
     */
    NAME_INVERSED,

    /**
     * Cheapest first
     */
    PRICE,

    /**
     * Most expensive first
     */
    PRICE_INVERSED
}
