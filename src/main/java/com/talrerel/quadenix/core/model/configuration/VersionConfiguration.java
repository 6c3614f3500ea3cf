package com.talrerel.quadenix.core.model.configuration;

import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;

/**
 * The defaults of the settings the user may change.
 */
public final class VersionConfiguration {
    /**
     * The visualization mode until the user picks one: the one the server gives for the catalog
     */
    public static final Mode3d VISUALIZATION_MODE = Mode3d.SERVER_DEFAULT;

    private VersionConfiguration() {
    }
}
