package com.talrerel.quadenix.core.model.enums.api;

/**
 * Which server the catalogue comes from.
 */
public enum ApiMode {
    TALREREL,
    HOME_BY_ME
}
