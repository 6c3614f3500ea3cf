package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A video of a catalog (videos table), with its video file and its thumbnail.
 */
public class Video implements Serializable, Comparable<Video> {

    /**
     * The columns of a videos row.
     */
    public static class VideoTempData {
        public long id;
        public Catalog catalog;
        public String name;
        public String reference;
        public long position;
    }

    private final long id;
    private final Catalog catalog;
    private final String name;
    private final String reference;
    private final long position;
    private Document videoDocument;
    private Photo photo;

    public Video(VideoTempData data) {
        this.id = data.id;
        this.catalog = data.catalog;
        this.name = data.name;
        this.reference = data.reference;
        this.position = data.position;
    }

    public long id() {
        return id;
    }

    public Catalog catalog() {
        return catalog;
    }

    public String getName() {
        return name;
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

    public Document videoDocument() {
        return videoDocument;
    }

    public void setVideoDocument(Document videoDocument) {
        this.videoDocument = videoDocument;
    }

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * @return The downloaded video file, else its URL; null when the video has no file
     */
    public String videoPathOrUrl() {
        return pathOrUrl(videoDocument);
    }

    /**
     * @return The downloaded thumbnail, else its URL; null when there is none
     */
    public String photoPathOrUrl() {
        return photo == null ? null : pathOrUrl(photo.asDocument());
    }

    private static String pathOrUrl(Document document) {
        return document == null ? null : document.pathOrUrl();
    }

    @Override
    public int compareTo(Video other) {
        return Long.compare(position, other.position);
    }
}
