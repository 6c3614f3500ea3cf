package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType;
import com.talrerel.quadenix.core.model.enums.typing.ShadeClassifier;

/**
 * A shade (colour, material) applied on a zone (shades table).
 */
public class Shade extends BasePart<Shade, Shade.ShadeTempData> {

    /**
     * The columns of a shades row.
     */
    public static class ShadeTempData extends BasePart.PartTempData {
        public ShadeClassifier classifier;
        public String color;
        public boolean isOpaque;
        public Long shadeCategoryId;
        public boolean isSelectable = true;
    }

    public Shade(ShadeTempData data) {
        super(data);
    }

    @Override
    protected Shade create(ShadeTempData data) {
        return new Shade(data);
    }

    @Override
    public ModelType partType() {
        return ModelType.shade;
    }

    @Override
    public TaggableType taggableType() {
        return TaggableType.SHADE;
    }

    public ShadeClassifier classifier() {
        return data.classifier;
    }

    /**
     * @return The shade's colour, as the server gives it, or null
     */
    public String color() {
        return data.color;
    }

    public boolean isOpaque() {
        return data.isOpaque;
    }

    public Long shadeCategoryId() {
        return data.shadeCategoryId;
    }

    public boolean isSelectable() {
        return data.isSelectable;
    }
}
