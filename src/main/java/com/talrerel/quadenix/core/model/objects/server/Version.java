/*
 * Holds the app settings from the server's version row: marker and video URLs plus flags that
 * switch screens and features on or off. The row is read into the mutable VersionTempData, whose
 * fields follow the table's columns, and the constructor copies each value into a matching public
 * final field, so a Version can't change after it is built.
 */
package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * The settings of the server's version of the app (version table): which screens and features
 * the app shows.
 */
public class Version implements Serializable {

    /**
     * The columns of the version row, in their order.
     */
    public static class VersionTempData {
        /**
         * Keep this order in step with the row's columns; a new column needs a field here, a
         * matching final field below and a copy in the constructor.
         */
        public long id;
        /**
         * URLs may be null; they are copied as given, with no check or default.
         */
        public String displayedMarkerUrl;
        public String markerUrl;
        public String videoUrl;
        /**
         * Any boolean not set on the holder stays false and is copied as false into the built
         * Version.
         */
        public boolean displayAdvancedSettings;
        public boolean displayCart;
        public boolean displayMainCategories;
        public boolean displayPoic;
        public boolean displayPoii;
        public boolean displayPrimaryButton;
        public boolean displayProjects;
        public boolean displaySecondaryButton;
        public boolean displayWebLinkIn3d;
        public boolean displayWip;
        public boolean enableArOnRoom;
        public boolean enableDefaultShadeCategory;
        public boolean enableI3dbVersion;
        public boolean enableInteractiveMenu;
        public boolean enableMultimeuble;
        public boolean enableMultimeubleWithoutRoom;
        public boolean enablePoiHiding;
        public boolean enableProApp;
        public boolean enableUserCaptures;
    }

    /**
     * Public final fields instead of accessors: readers use them directly, and the values are
     * fixed at construction.
     */
    public final long id;
    public final String displayedMarkerUrl;
    public final String markerUrl;
    public final String videoUrl;
    public final boolean displayAdvancedSettings;
    public final boolean displayCart;
    public final boolean displayMainCategories;
    public final boolean displayPoic;
    public final boolean displayPoii;
    public final boolean displayPrimaryButton;
    public final boolean displayProjects;
    public final boolean displaySecondaryButton;
    public final boolean displayWebLinkIn3d;
    public final boolean displayWip;
    public final boolean enableArOnRoom;
    public final boolean enableDefaultShadeCategory;
    public final boolean enableI3dbVersion;
    public final boolean enableInteractiveMenu;
    public final boolean enableMultimeuble;
    public final boolean enableMultimeubleWithoutRoom;
    public final boolean enablePoiHiding;
    public final boolean enableProApp;
    public final boolean enableUserCaptures;

    /**
     * A null holder throws NullPointerException on the first read; every final field must be
     * assigned here, so the compiler flags a forgotten copy, but not a value copied from the wrong
     * source field.
     */
    public Version(VersionTempData data) {
        this.id = data.id;
        this.displayedMarkerUrl = data.displayedMarkerUrl;
        this.markerUrl = data.markerUrl;
        this.videoUrl = data.videoUrl;
        this.displayAdvancedSettings = data.displayAdvancedSettings;
        this.displayCart = data.displayCart;
        this.displayMainCategories = data.displayMainCategories;
        this.displayPoic = data.displayPoic;
        this.displayPoii = data.displayPoii;
        this.displayPrimaryButton = data.displayPrimaryButton;
        this.displayProjects = data.displayProjects;
        this.displaySecondaryButton = data.displaySecondaryButton;
        this.displayWebLinkIn3d = data.displayWebLinkIn3d;
        this.displayWip = data.displayWip;
        this.enableArOnRoom = data.enableArOnRoom;
        this.enableDefaultShadeCategory = data.enableDefaultShadeCategory;
        this.enableI3dbVersion = data.enableI3dbVersion;
        this.enableInteractiveMenu = data.enableInteractiveMenu;
        this.enableMultimeuble = data.enableMultimeuble;
        this.enableMultimeubleWithoutRoom = data.enableMultimeubleWithoutRoom;
        this.enablePoiHiding = data.enablePoiHiding;
        this.enableProApp = data.enableProApp;
        this.enableUserCaptures = data.enableUserCaptures;
    }
}
