package app.photo;

import java.util.Locale;

/**
 * How a photo fills its frame, as the server gives it for the catalogs, categories and shortcuts
 * (the "photo scale policies").
 */
public enum PhotoStyle {
    /**
     * The whole photo is shown, centred, with the background around it
     */
    FIT_CENTER("fit"),

    /**
     * The photo fills the frame, cropped
     */
    CENTER_CROP("fill"),

    /**
     * The style of the parent (the catalog for a category)
     */
    PARENT_POLICY("parent");

    /**
     * The string value
     */
    private final String serverValue;

    PhotoStyle(final String serverValue) {
        this.serverValue = serverValue;
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server or stored in the database
     * @return The corresponding enum value
     */
    public static PhotoStyle fromValue(final String serverValue) {
        for (PhotoStyle style : PhotoStyle.values()) {
            if (style.serverValue.equals(serverValue)) {
                return style;
            }
        }
        throw new IllegalArgumentException("Unrecognized photo style : " + serverValue);
    }

    /**
     * Accepts any case. A missing (null or empty) style gives PARENT_POLICY, an unknown one
     * FIT_CENTER, which shows the whole photo.
     */
    public static PhotoStyle safeFromValue(final String toParse) {
        if (toParse == null || toParse.isEmpty()) {
            return PARENT_POLICY;
        }
        try {
            return fromValue(toParse.toLowerCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return FIT_CENTER;
        }
    }

    public String serverValue() {
        return serverValue;
    }
}
