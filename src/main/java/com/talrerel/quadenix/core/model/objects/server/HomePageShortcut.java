package com.talrerel.quadenix.core.model.objects.server;

import app.photo.PhotoStyle;

import java.io.Serializable;
import java.util.Locale;

/**
 * A button of a home page, which opens a category, a furniture, a mode of the configurator...
 */
public class HomePageShortcut implements Serializable {

    /**
     * What a shortcut opens.
     */
    public enum ShortcutType {
        NEXT_PAGE("next_page"),
        QR_CODES("qr_codes"),
        WHITEPAGE("whitepage"),
        AR("ar"),
        CATEGORY("category"),
        EXTERNAL_CATEGORY("external_category"),
        FURNITURE("furniture");

        private final String serverValue;

        ShortcutType(String serverValue) {
            this.serverValue = serverValue;
        }

        public String serverValue() {
            return serverValue;
        }

        /**
         * Accepts any case; a null or unknown type throws IllegalArgumentException.
         */
        public static ShortcutType safeFromValue(String value) {
            String lower = value == null ? "" : value.toLowerCase(Locale.ENGLISH);
            for (ShortcutType type : values()) {
                if (type.serverValue.equals(lower)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unrecognized shortcut type : " + value);
        }
    }

    /**
     * The columns of a homepage_shortcuts row.
     */
    public static class ShortcutTempData {
        public long id;
        public long homepageId;
        public String title;
        public String subtitle;
        public String type;
        public String photoScalePolicy;
        public Long targetId;
        public String targetReference;
        public long position;
    }

    private final long id;
    private final long homepageId;
    private final String title;
    private final String subtitle;
    private final ShortcutType type;
    private final PhotoStyle photoStyle;
    private final Long targetId;
    private final String targetReference;
    private final long position;
    private Photo photo;

    public HomePageShortcut(ShortcutTempData data) {
        this.id = data.id;
        this.homepageId = data.homepageId;
        // The home page shows an empty text as none (the server sends null).
        this.title = data.title == null ? "" : data.title;
        this.subtitle = data.subtitle == null ? "" : data.subtitle;
        this.type = ShortcutType.safeFromValue(data.type);
        PhotoStyle style = PhotoStyle.safeFromValue(data.photoScalePolicy);
        this.photoStyle = style == PhotoStyle.PARENT_POLICY ? PhotoStyle.FIT_CENTER : style;
        this.targetId = data.targetId;
        this.targetReference = data.targetReference;
        this.position = data.position;
    }

    public long id() {
        return id;
    }

    public long homepageId() {
        return homepageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ShortcutType type() {
        return type;
    }

    public PhotoStyle getPhotoStyle() {
        return photoStyle;
    }

    /**
     * @return The id of the category or furniture it opens, or null
     */
    public Long targetId() {
        return targetId;
    }

    /**
     * @return The reference of the furniture it opens, or null
     */
    public String targetReference() {
        return targetReference;
    }

    public long position() {
        return position;
    }

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
