package com.talrerel.quadenix.core.model.enums.cart;

/**
 * The fields of the quote form whose values the app reuses.
 */
public enum SenderFormField {
    PROJECT_NAME("project_name"),
    ROOM_SURFACE("room_surface"),
    STORE("store");

    /**
     * The form field's key
     */
    private final String key;

    SenderFormField(final String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
