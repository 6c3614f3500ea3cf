package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.objects.runtime.Project;

import java.io.Serializable;

/**
 * A project the server gives ready-made for a furniture (a room): its project file, loaded on
 * demand.
 */
public class PredefinedProject implements Serializable {
    private final long id;
    private final String projectFile;

    /**
     * The project read from the file, null until it is loaded
     */
    public Project loadedProject;

    /**
     * @param projectFile The project file, relative to the downloaded files' folder
     */
    public PredefinedProject(long id, String projectFile) {
        this.id = id;
        this.projectFile = projectFile;
    }

    public long id() {
        return id;
    }

    public String projectFile() {
        return projectFile;
    }
}
