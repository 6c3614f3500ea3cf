package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * Another furniture offered as a variant of a furniture (furniture_variants table).
 */
public class FurnitureVariant implements Serializable, Comparable<FurnitureVariant> {
    private final long id;
    private final Catalog catalog;
    private final String name;
    private final String reference;
    private final long position;
    private final boolean displayable;

    /**
     * @param id The id of the variant's furniture
     * @param catalog The catalog of the furniture it is a variant of
     * @param displayable Whether the variant's furniture can be shown
     */
    public FurnitureVariant(long id, Catalog catalog, String name, String reference, long position, boolean displayable) {
        this.id = id;
        this.catalog = catalog;
        this.name = name;
        this.reference = reference;
        this.position = position;
        this.displayable = displayable;
    }

    public long id() {
        return id;
    }

    public Catalog catalog() {
        return catalog;
    }

    public String name() {
        return name;
    }

    public String reference() {
        return reference;
    }

    public long position() {
        return position;
    }

    public boolean isDisplayable() {
        return displayable;
    }

    @Override
    public int compareTo(FurnitureVariant other) {
        return Long.compare(position, other.position);
    }
}
