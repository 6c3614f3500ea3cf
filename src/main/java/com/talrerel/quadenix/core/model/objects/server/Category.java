/*
 * Holds one categories row and the sub-categories and furnitures listed under it. The constructor
 * copies the row's columns and parses the photo style, parametric entry point and children order
 * once. The children and the photo are not part of the row: they start empty and null and are set
 * afterwards through addCategoryChildren and setPhoto, so hasSingleFurniture only reflects the
 * children added so far.
 */
package com.talrerel.quadenix.core.model.objects.server;

import app.photo.PhotoStyle;

import com.talrerel.quadenix.core.model.enums.SortingOrder;
import com.talrerel.quadenix.core.model.enums.category.ParametricEntryPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A category of a catalog (categories table), with its children: sub-categories and furnitures.
 */
public class Category extends CategoryChild {

    /**
     * The columns of a categories row.
     */
    public static class CategoryTempData {
        public long id;
        /**
         * Boxed so a root category can have no parent.
         */
        public Long parentId;
        /**
         * The catalog object itself, not its id; the category keeps that same reference.
         */
        public Catalog catalog;
        public String name;
        public String shortName;
        public String reference;
        public String subtitle;
        public String url;
        public boolean hasFurnitures;
        public boolean hasCaptures;
        public boolean hasPredefinedProjects;
        public boolean mainCategory;
        public long position;
        public String photoStyle;
        public String parametricEntryPoint;
        public String childrenOrder;
    }

    private final long id;
    private final Long parentId;
    private final Catalog catalog;
    private final String name;
    private final String shortName;
    private final String reference;
    private final String subtitle;
    private final String url;
    private final boolean hasFurnitures;
    private final boolean hasCaptures;
    private final boolean hasPredefinedProjects;
    private final boolean mainCategory;
    private final long position;
    private final PhotoStyle photoStyle;
    private final ParametricEntryPoint parametricEntryPoint;
    private final SortingOrder childrenOrder;
    /**
     * Grows only through addCategoryChildren, in insertion order, with no sorting or duplicate
     * check.
     */
    private final List<CategoryChild> children = new ArrayList<>();
    private Photo photo;

    public Category(CategoryTempData data) {
        this.id = data.id;
        this.parentId = data.parentId;
        this.catalog = data.catalog;
        this.name = data.name;
        this.shortName = data.shortName;
        this.reference = data.reference;
        this.subtitle = data.subtitle;
        this.url = data.url;
        this.hasFurnitures = data.hasFurnitures;
        this.hasCaptures = data.hasCaptures;
        this.hasPredefinedProjects = data.hasPredefinedProjects;
        this.mainCategory = data.mainCategory;
        this.position = data.position;
        PhotoStyle style = PhotoStyle.safeFromValue(data.photoStyle);
        // PARENT_POLICY becomes null, which photoStyle() reports as taking the catalog's; unlike
        // Catalog.style, no parent is resolved here.
        this.photoStyle = style == PhotoStyle.PARENT_POLICY ? null : style;
        this.parametricEntryPoint = ParametricEntryPoint.safeFromValue(data.parametricEntryPoint);
        this.childrenOrder = SortingOrder.safeFromValue(data.childrenOrder);
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * @return The parent category's id, null for a root category
     */
    public Long parentId() {
        return parentId;
    }

    @Override
    public Catalog catalog() {
        return catalog;
    }

    @Override
    public String name() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String reference() {
        return reference;
    }

    public String subtitle() {
        return subtitle;
    }

    public String url() {
        return url;
    }

    public boolean hasFurnitures() {
        return hasFurnitures;
    }

    public boolean hasCaptures() {
        return hasCaptures;
    }

    public boolean hasPredefinedProjects() {
        return hasPredefinedProjects;
    }

    public boolean isMainCategory() {
        return mainCategory;
    }

    @Override
    public long position() {
        return position;
    }

    /**
     * @return The style of the category's photos, null when it takes the catalog's
     */
    public PhotoStyle photoStyle() {
        return photoStyle;
    }

    public ParametricEntryPoint parametricEntryPoint() {
        return parametricEntryPoint;
    }

    public SortingOrder childrenOrder() {
        return childrenOrder;
    }

    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * The live list, not a copy: changes made by a caller change this category's children.
     */
    public List<CategoryChild> children() {
        return children;
    }

    public void addCategoryChildren(Collection<? extends CategoryChild> newChildren) {
        // Appends in the given collection's order; duplicates are kept.
        children.addAll(newChildren);
    }

    /**
     * @return Whether the category holds one furniture and nothing else: opening it opens the
     *     furniture
     */
    public boolean hasSingleFurniture() {
        // Example: a single Furniture child gives true; a furniture plus a sub-category, a lone
        // sub-category, or no children gives false.
        return children.size() == 1 && children.get(0) instanceof Furniture;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use only the id, as in Catalog.
        return o instanceof Category && ((Category) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
