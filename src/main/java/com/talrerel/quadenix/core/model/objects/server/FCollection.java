/*
 * Holds one collections row as an immutable value, built either from a filled row holder or from
 * an id alone, with read-only accessors over the copied columns.
 */
package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A collection (product line) furnitures belong to (collections table).
 */
public class FCollection implements Serializable {

    /**
     * The columns of a collections row.
     */
    public static class CollectionTempData {
        public long id;
        public String name;
        public String reference;
        public String technicalInformation;
        public String technicalDescription;
        public String style;
        public Long providerId;
        public String providerName;
        public String designerName;
        public boolean active;
        public boolean webSending;
    }

    private final long id;
    private final String name;
    private final String reference;
    private final String technicalInformation;
    private final String technicalDescription;
    private final String style;
    private final Long providerId;
    private final String providerName;
    private final String designerName;
    private final boolean active;
    private final boolean webSending;

    /**
     * Copies each column into a final field, so later changes to the same row holder do not reach
     * this collection.
     */
    public FCollection(CollectionTempData data) {
        this.id = data.id;
        this.name = data.name;
        this.reference = data.reference;
        this.technicalInformation = data.technicalInformation;
        this.technicalDescription = data.technicalDescription;
        this.style = data.style;
        this.providerId = data.providerId;
        this.providerName = data.providerName;
        this.designerName = data.designerName;
        this.active = data.active;
        this.webSending = data.webSending;
    }

    /**
     * A collection known only by its id, until its row is read.
     */
    public FCollection(long id) {
        // Every other column is null or false, so name() returns "", the nullable getters return
        // null and isActive() and isWebSending() return false until a collection built from the
        // full row is used instead.
        this.id = id;
        this.name = null;
        this.reference = null;
        this.technicalInformation = null;
        this.technicalDescription = null;
        this.style = null;
        this.providerId = null;
        this.providerName = null;
        this.designerName = null;
        this.active = false;
        this.webSending = false;
    }

    public long id() {
        return id;
    }

    /**
     * @return The name, "" when there is none
     */
    public String name() {
        // A placeholder built from an id alone, or a row with no name, gives "" here, so callers
        // can concatenate or compare without a null check; the other text getters still return
        // null.
        return name == null ? "" : name;
    }

    public String reference() {
        return reference;
    }

    public String technicalInformation() {
        return technicalInformation;
    }

    public String technicalDescription() {
        return technicalDescription;
    }

    public String style() {
        return style;
    }

    public Long providerId() {
        return providerId;
    }

    public String providerName() {
        return providerName;
    }

    public String designerName() {
        return designerName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isWebSending() {
        return webSending;
    }
}
