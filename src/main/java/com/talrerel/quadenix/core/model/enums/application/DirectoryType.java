package com.talrerel.quadenix.core.model.enums.application;

/**
 * The folders the app keeps its files in, each under the app's root directory.
 */
public enum DirectoryType {
    /**
     * Downloaded documents (photos, 3D models, videos)
     */
    CACHE("cache"),

    /**
     * Screenshots of the projects
     */
    PROJECT_SCREENSHOT("projects/screenshots"),

    /**
     * Photos taken by the user for the photo mode
     */
    USER_CAPTURE("captures"),

    /**
     * Root of the scripts' files (exports, bug reports)
     */
    SCRIPT_MAIN_FOLDER("scripts"),

    /**
     * Results written by the scripts
     */
    SCRIPT_RESULTS("scripts/results");

    /**
     * The folder's path, relative to the app's root directory
     */
    private final String relativePath;

    DirectoryType(final String relativePath) {
        this.relativePath = relativePath;
    }

    public String relativePath() {
        return relativePath;
    }
}
