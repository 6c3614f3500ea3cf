package com.talrerel.quadenix.core.model.enums.references;

/**
 * How the references of the configured items are built and shown.
 */
public enum ReferencesMode {
    /**
     * Each item shows its own reference
     */
    DEFAULT,

    /**
     * The references are built from the furniture's reference pattern with the references of its
     * parts
     */
    STRESSLESS
}
