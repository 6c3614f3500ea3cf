package com.talrerel.quadenix.core.model.objects.server.parts.categories;

import com.talrerel.quadenix.core.model.objects.server.Photo;

import java.io.Serializable;

/**
 * A category of shades (a range of colours or materials), possibly with sub-categories.
 */
public class ShadeCategory implements Serializable {

    /**
     * The columns of a shade category row, with the counts the data layer computes.
     */
    public static class ShadeCategoryTempData {
        public long id;
        public String name;
        public String reference;
        public Long parentId;
        public long position;
        public Integer partsCount;
        public int subcategoriesCount;
    }

    private final long id;
    private final String name;
    public final String reference;
    private final Long parentId;
    private final long position;
    private final Integer partsCount;
    private final int subcategoriesCount;
    private Photo photo;

    public ShadeCategory(ShadeCategoryTempData data) {
        this.id = data.id;
        this.name = data.name;
        this.reference = data.reference;
        this.parentId = data.parentId;
        this.position = data.position;
        this.partsCount = data.partsCount;
        this.subcategoriesCount = data.subcategoriesCount;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String reference() {
        return reference;
    }

    public Long parentId() {
        return parentId;
    }

    public long position() {
        return position;
    }

    /**
     * @return The number of shades in the category, null when not counted
     */
    public Integer getPartsCount() {
        return partsCount;
    }

    public int subcategoriesCount() {
        return subcategoriesCount;
    }

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
