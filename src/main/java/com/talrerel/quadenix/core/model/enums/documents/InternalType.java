package com.talrerel.quadenix.core.model.enums.documents;

/**
 * Where a document comes from: the maker's own server, or the HomeByMe furniture API.
 */
public enum InternalType {
    TALREREL("talrerel"),
    HOME_BY_ME("home_by_me");

    /**
     * The value stored in the documents' internal_type column
     */
    private final String value;

    InternalType(final String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
