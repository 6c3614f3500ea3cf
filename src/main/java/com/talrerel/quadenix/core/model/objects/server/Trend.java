package com.talrerel.quadenix.core.model.objects.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A trend: a slide of the home screen with a photo on which points show furnitures.
 */
public class Trend extends HomeSlide {
    private final List<PhotoPointOfInformation> points;

    public Trend(long id, long position, List<PhotoPointOfInformation> points) {
        super(id, position);
        this.points = points == null ? new ArrayList<PhotoPointOfInformation>() : points;
    }

    public List<PhotoPointOfInformation> points() {
        return points;
    }
}
