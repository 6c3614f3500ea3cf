package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A slide of the home screen: a home page or a trend, shown in the order of their positions.
 */
public abstract class HomeSlide implements Serializable, Comparable<HomeSlide> {
    protected final long id;
    protected final long position;
    private Photo photo;

    protected HomeSlide(long id, long position) {
        this.id = id;
        this.position = position;
    }

    public long id() {
        return id;
    }

    public long getId() {
        return id;
    }

    public long position() {
        return position;
    }

    /**
     * @return The slide's photo, null until the documents are linked or when it has none
     */
    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    @Override
    public int compareTo(HomeSlide other) {
        return Long.compare(position, other.position);
    }
}
