package com.talrerel.quadenix.core.model.objects.server;

import app.datalayer.DataLayerRegistry;

/**
 * A photo of a room the server gives, with the pose of the camera that took it, to show
 * furnitures in (server_captures table).
 */
public class ServerCapture extends CategoryChild {

    /**
     * The columns of a server_captures row.
     */
    public static class ServerCaptureTempData {
        public long id;
        public String name;
        public String description;
        public Long catalogId;
        public Double focalLength;
        public Double sensorHeight;
        public double positionX;
        public double positionY;
        public double positionZ;
        public double rotationW;
        public double rotationX;
        public double rotationY;
        public double rotationZ;
        public Double position;
        public Long categoryId;
    }

    private final long id;
    private final String name;
    private final String description;
    private final Long catalogId;
    private final Double focalLength;
    private final Double sensorHeight;
    private final double[] cameraPosition;
    private final double[] cameraRotation;
    private final Double position;
    private final Long categoryId;
    private Photo photo;

    public ServerCapture(ServerCaptureTempData data) {
        this.id = data.id;
        this.name = data.name;
        this.description = data.description;
        this.catalogId = data.catalogId;
        this.focalLength = data.focalLength;
        this.sensorHeight = data.sensorHeight;
        this.cameraPosition = new double[] {data.positionX, data.positionY, data.positionZ};
        this.cameraRotation = new double[] {data.rotationW, data.rotationX, data.rotationY, data.rotationZ};
        this.position = data.position;
        this.categoryId = data.categoryId;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public Long catalogId() {
        return catalogId;
    }

    public Long categoryId() {
        return categoryId;
    }

    public Double focalLength() {
        return focalLength;
    }

    public Double sensorHeight() {
        return sensorHeight;
    }

    /**
     * @return x, y, z of the camera
     */
    public double[] cameraPosition() {
        return cameraPosition.clone();
    }

    /**
     * @return w, x, y, z of the camera's rotation quaternion
     */
    public double[] cameraRotation() {
        return cameraRotation.clone();
    }

    /** The catalogue the capture belongs to, null when the row names none. */
    @Override
    public Catalog catalog() {
        return catalogId == null ? null : DataLayerRegistry.getInstance().getCatalog(catalogId);
    }

    /** The capture's rank among the category's children; a row without one ranks first. */
    @Override
    public long position() {
        return position == null ? 0L : Math.round(position);
    }

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
