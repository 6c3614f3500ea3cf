package com.talrerel.quadenix.core.model.enums.enums_3d;

import java.util.Locale;

/**
 * The ways the configurator shows a furniture: 3D viewer, augmented reality, photo ("freeze")
 * modes and their editors. SERVER_DEFAULT and USE_COMPANY_VALUE are not displayable modes: they
 * defer to the catalog and to the company settings.
 */
public enum Mode3d {
    AR("ar", true),
    VIEWER("viewer", false),
    FREEZE("freeze", false),
    FREEZE_PRECOMPUTED("freeze_precomputed", false),
    FREEZE_WHITE_PAGE("freeze_white_page", false),
    WHITEPAGE_CAMERA("whitepage_camera", true),
    WHITEPAGE_EDITOR("whitepage_editor", false),
    VERTICALITY("verticality", false),
    ERASER("eraser", false),
    LINE_EDITOR("line_editor", false),
    MASK_EDITOR("mask_editor", false),
    SERVER_DEFAULT("server_default", false),
    USE_COMPANY_VALUE("use_company_value", false);

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Whether the mode shows the live camera feed
     */
    private final boolean useCamera;

    Mode3d(final String serverValue, final boolean useCamera) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        this.useCamera = useCamera;
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server or stored in the preferences
     * @return The corresponding enum value
     */
    public static Mode3d fromValue(final String serverValue) {
        for (Mode3d mode : Mode3d.values()) {
            if (mode.serverValue.equals(serverValue)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unrecognized 3d mode : " + serverValue);
    }

    /**
     * Accepts any case. Null becomes "" and, like unknown values, throws IllegalArgumentException.
     */
    public static Mode3d safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

    /**
     * @return The enum string value stored in the server and the preferences
     */
    public String serverValue() {
        return serverValue;
    }

    /**
     * @return true when the mode displays the device camera
     */
    public boolean useCamera() {
        return useCamera;
    }

    /**
     * @return true when the mode shows the project's 3D room configuration: only the 3D viewer
     *     does, the camera and photo modes show the room of the picture
     */
    public boolean displayRoomConfiguration() {
        return this == VIEWER;
    }
}
