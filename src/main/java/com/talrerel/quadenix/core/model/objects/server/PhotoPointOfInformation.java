package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A point on a trend's photo that shows a furniture (photo_points_of_information table).
 */
public class PhotoPointOfInformation implements Serializable {
    private final long id;
    private final long trendId;
    private final long furnitureId;
    private final long x;
    private final long y;

    /**
     * The columns of the table, in their order: _id, x, y, furniture_id, trend_id.
     */
    public PhotoPointOfInformation(int id, int x, int y, int furnitureId, int trendId) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.furnitureId = furnitureId;
        this.trendId = trendId;
    }

    public long getId() {
        return id;
    }

    public long getFurnitureId() {
        return furnitureId;
    }

    public long getTrendId() {
        return trendId;
    }

    /**
     * @return The horizontal position on the photo
     */
    public long getX() {
        return x;
    }

    /**
     * @return The vertical position on the photo
     */
    public long getY() {
        return y;
    }
}
