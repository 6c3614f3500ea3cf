package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of information of a furniture: a text with photos, shown on a point of the model.
 */
public class PointOfInformation implements Serializable {
    private final long id;
    private final String name;
    private final String description;
    private final List<Photo> photos = new ArrayList<>();

    public PointOfInformation(long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public List<Photo> photos() {
        return photos;
    }
}
