package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * An item a category lists: a sub-category or a furniture.
 */
public abstract class CategoryChild implements Serializable {

    public abstract long id();

    public long getId() {
        return id();
    }

    public abstract Catalog catalog();

    public abstract String name();

    public abstract long position();
}
