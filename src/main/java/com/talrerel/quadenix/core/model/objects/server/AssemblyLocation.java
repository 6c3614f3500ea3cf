/*
 * Turns an assembly_locations row into an immutable location. BaseTarget takes the shared columns,
 * and this constructor copies the rest, with defaults for a missing tag list and orientation.
 * Accessories hold these locations in their locations list, and AssemblyMaleLocation.fits compares
 * the tags here with a male location's tags to decide where an accessory may go. partTargets
 * derives what a part put here covers from the anchor name alone.
 */
package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.assembly.LocationOrientation;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;

import java.util.Collections;
import java.util.List;

/**
 * A (female) location of a structure or accessory accessories go on, at an anchor of its 3D model
 * (assembly_locations table).
 */
public class AssemblyLocation extends BaseTarget {

    /**
     * The columns of an assembly_locations row.
     */
    public static class LocationTempData extends TargetTempData {
        public String zonesGuidance;
        public String internalId;
        /**
         * May be null in the row; the constructor turns null into an empty list and otherwise
         * keeps this same list instance.
         */
        public List<String> tags;
        public LocationOrientation orientation;
        public boolean removable;
        public boolean rotatable;
        public boolean allowParentRotation;
        public boolean allowShadePanel;
        public boolean isMirroringXAxis;
        public boolean isMirroringYAxis;
        public boolean isMirroringZAxis;
    }

    private final String zonesGuidance;
    private final String internalId;
    private final List<String> tags;
    private final LocationOrientation orientation;
    private final boolean removable;
    private final boolean rotatable;
    private final boolean allowParentRotation;
    private final boolean allowShadePanel;
    private final boolean mirroringXAxis;
    private final boolean mirroringYAxis;
    private final boolean mirroringZAxis;

    public AssemblyLocation(LocationTempData data) {
        super(data);
        this.zonesGuidance = data.zonesGuidance;
        this.internalId = data.internalId;
        // An empty list instead of null lets AssemblyTags.match call contains on it when a male
        // location is checked. With no tags, no male location fits.
        this.tags = data.tags == null ? Collections.<String>emptyList() : data.tags;
        // Defaulting to NONE means orientation() never returns null.
        this.orientation = data.orientation == null ? LocationOrientation.NONE : data.orientation;
        this.removable = data.removable;
        this.rotatable = data.rotatable;
        this.allowParentRotation = data.allowParentRotation;
        this.allowShadePanel = data.allowShadePanel;
        this.mirroringXAxis = data.isMirroringXAxis;
        this.mirroringYAxis = data.isMirroringYAxis;
        this.mirroringZAxis = data.isMirroringZAxis;
    }

    /**
     * @return The name of the anchor of the 3D model the location is at
     */
    public String internalId() {
        return internalId;
    }

    public String zonesGuidance() {
        return zonesGuidance;
    }

    public List<String> tags() {
        return tags;
    }

    public LocationOrientation orientation() {
        return orientation;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public boolean allowParentRotation() {
        return allowParentRotation;
    }

    public boolean allowShadePanel() {
        return allowShadePanel;
    }

    public boolean isMirroringXAxis() {
        return mirroringXAxis;
    }

    public boolean isMirroringYAxis() {
        return mirroringYAxis;
    }

    public boolean isMirroringZAxis() {
        return mirroringZAxis;
    }

    /**
     * @param accessory The accessory on the location, may be null
     * @return Whether the location holds a module: a modular accessory
     */
    public boolean isModularLocation(Accessory accessory) {
        // The result depends only on the accessory passed, not on this location's fields; null
        // gives false.
        return accessory != null && accessory.isModular();
    }

    @Override
    public List<PartInstance.PartTarget> partTargets() {
        // Only the anchor name goes into the list; the second argument is always null here.
        return PartInstance.PartTarget.fromAsList(internalId, null);
    }
}
