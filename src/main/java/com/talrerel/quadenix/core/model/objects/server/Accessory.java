/*
 * Holds one accessory's row and its loaded construction data, and answers where the accessory may
 * go and where it stands. BasePart copies the AccessoryTempData row at construction, and the row
 * getters read that copy. Zones, locations and male locations are filled from outside, and
 * setConstructionDataReady then marks them loaded. allCompatibleLocations filters candidate female
 * locations by the male locations' tags, and parentLocationChain climbs relationships through the
 * configuration set by BasePart.linkTo. copy(PartInstance) carries all of this state over to the
 * copy.
 */
package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType;
import com.talrerel.quadenix.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.quadenix.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.quadenix.core.model.enums.typing.AccessoryClassifier;
import com.talrerel.quadenix.core.model.interfaces.Modifiable;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

/**
 * An accessory (door, drawer, shelf, module...) put on a location of a structure or of another
 * accessory (accessories table). Other accessories go on its own locations, shades on its zones.
 */
public class Accessory extends BasePart<Accessory, Accessory.AccessoryTempData> implements Modifiable {

    /**
     * The bounding box of the accessory, which collisions are checked against.
     */
    public static class VolumeCheckerTempData implements Cloneable, java.io.Serializable {
        /**
         * Box sizes and offsets are boxed Floats that may stay null; nothing here defaults them to
         * zero.
         */
        public Float sizeX;
        public Float sizeY;
        public Float sizeZ;
        public Float offsetX;
        public Float offsetY;
        public Float offsetZ;

        /**
         * A field-by-field clone is enough because Float values are immutable; the class
         * implements Cloneable, so the catch only turns the checked exception into an unchecked
         * one.
         */
        VolumeCheckerTempData copy() {
            try {
                return (VolumeCheckerTempData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The columns of an accessories row.
     */
    public static class AccessoryTempData extends BasePart.PartTempData {
        public String categoriesAsString;
        public Float surface;
        public ShadeOpacityStyle shadeOpacityStyle;
        public ShadeRotationStyle shadeRotationStyle;
        public boolean hasIncrementalAnchorId;
        public Float x;
        public Float y;
        public Float z;
        /**
         * A new row starts with its own empty box, so volumeChecker() does not return null.
         */
        public VolumeCheckerTempData volumeCheckerTempData = new VolumeCheckerTempData();
        public AccessoryClassifier classifier;
        public boolean isModular;
        public String configChoice;
        public boolean isEmpty;
        public boolean isBusinessItem;
        public String mirroredName;
        public String mirroredReference;
        public String referencePattern;
        public boolean isIncludedInDimensions = true;
        public boolean extendClickableArea;
        public boolean isSelectable = true;

        @Override
        public AccessoryTempData copy() {
            // super.copy() is a shallow Object.clone, so without the next line the copy and the
            // original would share one box, and a change to one would show in the other.
            AccessoryTempData copy = (AccessoryTempData) super.copy();
            copy.volumeCheckerTempData = volumeCheckerTempData.copy();
            return copy;
        }
    }

    /**
     * The accessory's male locations, by which it goes on female locations
     */
    public final List<AssemblyMaleLocation> maleLocations = new ArrayList<>();

    /**
     * Filled from outside through zones() and locations(); allTargets hands out new lists built
     * from these.
     */
    private final List<Zone> zones = new ArrayList<>();
    private final List<AssemblyLocation> locations = new ArrayList<>();
    private boolean constructionDataReady;

    /**
     * BasePart stores data.copy(), which runs AccessoryTempData.copy, so later changes to the
     * passed row or its box do not reach this part.
     */
    public Accessory(AccessoryTempData data) {
        super(data);
    }

    @Override
    protected Accessory create(AccessoryTempData data) {
        return new Accessory(data);
    }

    @Override
    public Accessory copy(PartInstance relationship) {
        // The base copy brings the row with the new relationship, configuration, photo, models and
        // tags. The lists below get the same element objects, so adding to a list on one part
        // leaves the other unchanged, but the zones and locations themselves are shared.
        Accessory copy = super.copy(relationship);
        copy.maleLocations.addAll(maleLocations);
        copy.zones.addAll(zones);
        copy.locations.addAll(locations);
        copy.constructionDataReady = constructionDataReady;
        return copy;
    }

    @Override
    public ModelType partType() {
        return ModelType.accessory;
    }

    @Override
    public TaggableType taggableType() {
        return TaggableType.ACCESSORY;
    }

    // ----- row

    /**
     * @return The ids of the accessory categories it belongs to
     */
    public List<Long> categoryIds() {
        // Example: "3, ,12" gives [3, 12], and null or "" gives an empty list. A piece that is not
        // a number throws NumberFormatException from parseLong.
        List<Long> ids = new ArrayList<>();
        if (data.categoriesAsString != null) {
            for (String id : data.categoriesAsString.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        return ids;
    }

    public Float surface() {
        return data.surface;
    }

    public ShadeOpacityStyle shadeOpacityStyle() {
        return data.shadeOpacityStyle;
    }

    public ShadeRotationStyle shadeRotationStyle() {
        return data.shadeRotationStyle;
    }

    public boolean hasIncrementalAnchorId() {
        return data.hasIncrementalAnchorId;
    }

    public Float x() {
        return data.x;
    }

    public Float y() {
        return data.y;
    }

    public Float z() {
        return data.z;
    }

    public VolumeCheckerTempData volumeChecker() {
        return data.volumeCheckerTempData;
    }

    public AccessoryClassifier classifier() {
        return data.classifier;
    }

    public boolean isModular() {
        return data.isModular;
    }

    public String configChoice() {
        return data.configChoice;
    }

    public boolean isEmpty() {
        return data.isEmpty;
    }

    public boolean isBusinessItem() {
        return data.isBusinessItem;
    }

    public String mirroredName() {
        return data.mirroredName;
    }

    public String mirroredReference() {
        return data.mirroredReference;
    }

    public String referencePattern() {
        return data.referencePattern;
    }

    public boolean isIncludedInDimensions() {
        return data.isIncludedInDimensions;
    }

    public boolean extendClickableArea() {
        return data.extendClickableArea;
    }

    public boolean isSelectable() {
        return data.isSelectable;
    }

    /**
     * @return The type and id of the item the accessory's documents and locations belong to
     */
    public Pair<String, Long> getFileableInfo() {
        // The id is the row id from data, not the instance id of the relationship.
        return new Pair<>("accessory", data.id);
    }

    // ----- construction data

    /**
     * @return Whether the male locations were loaded
     */
    public boolean isConstructionDataReady() {
        return constructionDataReady;
    }

    public void setConstructionDataReady() {
        constructionDataReady = true;
    }

    public List<Zone> zones() {
        return zones;
    }

    public List<AssemblyLocation> locations() {
        return locations;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseTarget> List<T> allTargets(ModifiableType<T> type) {
        // Returns a new list on each call, so callers may change it without touching the
        // accessory. Any type other than SHADES gets the locations, and the unchecked cast relies
        // on the caller's T matching that choice.
        return (List<T>) (type == ModifiableType.SHADES ? new ArrayList<>(zones) : new ArrayList<>(locations));
    }

    /**
     * @return The locations among the given ones the accessory can go on: those sharing a tag with
     *     one of its male locations
     */
    public List<AssemblyLocation> allCompatibleLocations(Collection<AssemblyLocation> candidates) {
        List<AssemblyLocation> result = new ArrayList<>();
        // Candidates keep their order, and the break adds each one at most once even when several
        // male locations fit it. With no male locations the result is empty.
        for (AssemblyLocation location : candidates) {
            for (AssemblyMaleLocation male : maleLocations) {
                if (male.fits(location)) {
                    result.add(location);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds the locations the accessory stands on, from its own up to the structure: each as the
     * instance id of the part the location belongs to, and the location.
     */
    public void parentLocationChain(Set<Pair<Long, AssemblyLocation>> chain) {
        // Every lookup uses this accessory's configuration, not the configuration of each
        // ancestor.
        Configuration configuration = configuration();
        Accessory current = this;
        // Each pass adds the current part's parent pair, then moves to that parent. The walk ends
        // at a part without relationship, when no configuration is linked, at parent id -1, or
        // when no accessory is found for the id. The set drops duplicate pairs.
        while (current != null && current.relationship() != null) {
            BaseTarget target = current.parentTarget();
            long parentId = current.relationship().location().parentId;
            // A null target or any other kind of target is skipped, but the walk still moves up.
            if (target instanceof AssemblyLocation) {
                chain.add(new Pair<>(parentId, (AssemblyLocation) target));
            }
            if (configuration == null || parentId == -1L) {
                break;
            }
            current = configuration.accessoryForInstanceId(parentId);
        }
    }

    // ----- Modifiable

    @Override
    public long level() {
        PartInstance relationship = relationship();
        // An accessory without relationship reports level 1.
        return relationship == null ? 1L : relationship.location().level;
    }

    @Override
    public long idAsParent() {
        PartInstance relationship = relationship();
        // Returns -1 when the accessory is not placed, the same value parentLocationChain treats
        // as having no parent.
        return relationship == null ? -1L : relationship.id();
    }
}
