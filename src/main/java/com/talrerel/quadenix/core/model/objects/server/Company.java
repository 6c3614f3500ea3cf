package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;

/**
 * The company that owns catalogs; it gives the visualization mode of the catalogs that do not set
 * one.
 */
public class Company {
    private final long id;
    private final String visualizationMode;

    public Company(long id, String visualizationMode) {
        this.id = id;
        this.visualizationMode = visualizationMode;
    }

    public long id() {
        return id;
    }

    public long getId() {
        return id;
    }

    /**
     * @return The company's mode; VIEWER when it gives none
     */
    public Mode3d getVisualizationMode() {
        if (visualizationMode == null || visualizationMode.isEmpty()) {
            return Mode3d.VIEWER;
        }
        Mode3d mode = Mode3d.safeFromValue(visualizationMode);
        return mode == Mode3d.USE_COMPANY_VALUE || mode == Mode3d.SERVER_DEFAULT ? Mode3d.VIEWER : mode;
    }
}
