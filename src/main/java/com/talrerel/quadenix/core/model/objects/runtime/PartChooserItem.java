/*
 * Wraps one of a part, a theme or a furniture as a serializable chooser entry, with the type enum
 * telling which field is filled. Each public constructor sets the type and one field and leaves
 * the other two null. Equality and hashing use all four fields, so two entries match only when
 * they have the same kind and wrap equal objects.
 */
package com.talrerel.quadenix.core.model.objects.runtime;

import com.talrerel.quadenix.core.model.objects.server.BasePart;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.Theme;

import java.io.Serializable;
import java.util.Objects;

/**
 * An entry of the part chooser: a part (accessory, shade), a theme applying a set of parts, or a
 * furniture to switch to.
 */
public class PartChooserItem implements Serializable {

    public enum PartChooserItemType {
        PART_ITEM,
        THEME_ITEM,
        FURNITURE_ITEM
    }

    private final PartChooserItemType type;
    private final BasePart<?, ?> part;
    private final Theme theme;
    private final Furniture furniture;

    public PartChooserItem(BasePart<?, ?> part) {
        this(PartChooserItemType.PART_ITEM, part, null, null);
    }

    public PartChooserItem(Theme theme) {
        this(PartChooserItemType.THEME_ITEM, null, theme, null);
    }

    public PartChooserItem(Furniture furniture) {
        this(PartChooserItemType.FURNITURE_ITEM, null, null, furniture);
    }

    /**
     * Private so that the type always agrees with the field that is set; the passed object is not
     * checked for null.
     */
    private PartChooserItem(PartChooserItemType type, BasePart<?, ?> part, Theme theme, Furniture furniture) {
        this.type = type;
        this.part = part;
        this.theme = theme;
        this.furniture = furniture;
    }

    public PartChooserItemType type() {
        return type;
    }

    public BasePart<?, ?> part() {
        return part;
    }

    public Theme theme() {
        return theme;
    }

    public Furniture furniture() {
        return furniture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PartChooserItem)) return false;
        PartChooserItem other = (PartChooserItem) o;
        // Objects.equals accepts the null fields, so two entries that both wrap null still differ
        // when their types differ.
        return type == other.type && Objects.equals(part, other.part) && Objects.equals(theme, other.theme)
                && Objects.equals(furniture, other.furniture);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entries get equal hash codes.
        return Objects.hash(type, part, theme, furniture);
    }
}
