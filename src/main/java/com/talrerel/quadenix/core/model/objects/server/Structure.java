/*
 * Holds a furniture's structure row, copied from StructureTempData, plus three lists of 3D
 * documents, zones and assembly locations that start empty and are exposed directly by their
 * accessors, so whatever fills them writes into the returned lists. Support and transformation are
 * stored as bit flags: static helpers build them from booleans, and standsOnWall, standsOnFloor
 * and hangsFromCeiling read the support bits back. As a Modifiable it sits at level 0 with no
 * parent target, and allTargets hands out copies of the zones for shades and of the locations
 * otherwise.
 */
package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.quadenix.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.quadenix.core.model.interfaces.Modifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a furniture (structures table): its 3D files, zones and assembly locations, and how
 * it stands in a room.
 */
public class Structure implements Modifiable, Serializable {
    /**
     * Each support value is a distinct power of two so several can be ORed into one int, e.g. wall
     * and floor together give 3.
     */
    private static final int SUPPORT_WALL = 1;
    private static final int SUPPORT_FLOOR = 2;
    private static final int SUPPORT_CEILING = 4;
    /**
     * Transformation bits follow the same scheme: move and rotate together give 5.
     */
    private static final int TRANSFORMATION_MOVE = 1;
    private static final int TRANSFORMATION_ELEVATE = 2;
    private static final int TRANSFORMATION_ROTATE = 4;

    /**
     * The columns of a structures row.
     */
    public static class StructureTempData {
        public long id;
        public String name;
        public Double price;
        public Long catalogId;
        public String reference;
        public Double surface;
        public ShadeOpacityStyle opacityStyle;
        public ShadeRotationStyle rotationStyle;
        public boolean isRoom;
        public int support;
        public int transformation;
        public boolean isShelf;
        public boolean needsShelf;
        /**
         * Defaults to true, so a holder that never sets it counts the structure in dimensions; the
         * other booleans default to false.
         */
        public boolean includedInDimensions = true;
        public boolean extendClickableArea;
    }

    private final long id;
    private final String name;
    private final Double price;
    private final Long catalogId;
    private final String reference;
    private final Double surface;
    private final ShadeOpacityStyle opacityStyle;
    private final ShadeRotationStyle rotationStyle;
    private final boolean room;
    private final int support;
    private final int transformation;
    private final boolean shelf;
    private final boolean needsShelf;
    private final boolean includedInDimensions;
    private final boolean extendClickableArea;
    private final List<Document> models = new ArrayList<>();
    private final List<Zone> zones = new ArrayList<>();
    private final List<AssemblyLocation> locations = new ArrayList<>();

    public Structure(StructureTempData data) {
        this.id = data.id;
        this.name = data.name;
        this.price = data.price;
        this.catalogId = data.catalogId;
        this.reference = data.reference;
        this.surface = data.surface;
        this.opacityStyle = data.opacityStyle;
        this.rotationStyle = data.rotationStyle;
        this.room = data.isRoom;
        this.support = data.support;
        this.transformation = data.transformation;
        this.shelf = data.isShelf;
        this.needsShelf = data.needsShelf;
        this.includedInDimensions = data.includedInDimensions;
        this.extendClickableArea = data.extendClickableArea;
    }

    /**
     * @return The support flags as stored: 1 wall, 2 floor, 4 ceiling
     */
    public static Integer dbSupportFlagFromBooleans(boolean wall, boolean floor, boolean ceiling) {
        // Example: wall false, floor true, ceiling true gives 0 | 2 | 4 = 6. The result is boxed
        // into an Integer but is never null.
        return (wall ? SUPPORT_WALL : 0) | (floor ? SUPPORT_FLOOR : 0) | (ceiling ? SUPPORT_CEILING : 0);
    }

    /**
     * @return The transformation flags as stored: 1 move, 2 elevate, 4 rotate
     */
    public static Integer dbTransformationFlagFromBooleans(boolean move, boolean elevate, boolean rotate) {
        // Rotate alone gives 4; all three together give 7.
        return (move ? TRANSFORMATION_MOVE : 0) | (elevate ? TRANSFORMATION_ELEVATE : 0) | (rotate ? TRANSFORMATION_ROTATE : 0);
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Double price() {
        return price;
    }

    public Long catalogId() {
        return catalogId;
    }

    @Override
    public String reference() {
        return reference;
    }

    public Double surface() {
        return surface;
    }

    public ShadeOpacityStyle opacityStyle() {
        return opacityStyle;
    }

    public ShadeRotationStyle rotationStyle() {
        return rotationStyle;
    }

    public boolean isRoom() {
        return room;
    }

    /**
     * @return The support flags: 1 wall, 2 floor, 4 ceiling
     */
    public int support() {
        return support;
    }

    public boolean standsOnWall() {
        // Tests one bit only, so a structure may use several supports at once; with support 6 this
        // is false while standsOnFloor and hangsFromCeiling are true.
        return (support & SUPPORT_WALL) != 0;
    }

    public boolean standsOnFloor() {
        return (support & SUPPORT_FLOOR) != 0;
    }

    public boolean hangsFromCeiling() {
        return (support & SUPPORT_CEILING) != 0;
    }

    /**
     * @return The transformation flags: 1 move, 2 elevate, 4 rotate
     */
    public int transformationFlag() {
        return transformation;
    }

    public boolean isShelf() {
        return shelf;
    }

    public boolean needsShelf() {
        return needsShelf;
    }

    public boolean isIncludedInDimensions() {
        return includedInDimensions;
    }

    public boolean extendClickableArea() {
        return extendClickableArea;
    }

    /**
     * @return The structure's 3D files
     */
    public List<Document> models() {
        return models;
    }

    /**
     * @return The structure's files of the given type ("model", "anchor"...)
     */
    @Override
    public List<Document> models(String fileType) {
        // Builds a new list on each call, so adding to the result doesn't change the structure's
        // documents; a null fileType throws, while a model whose fileType is null is just skipped.
        List<Document> result = new ArrayList<>();
        for (Document model : models) {
            if (fileType.equals(model.fileType())) {
                result.add(model);
            }
        }
        return result;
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
        // SHADES gets a copy of the zones and every other type a copy of the locations; the
        // unchecked cast relies on the caller's T matching, since the copy isn't checked against
        // it.
        return (List<T>) (type == ModifiableType.SHADES ? new ArrayList<>(zones) : new ArrayList<>(locations));
    }

    @Override
    public long level() {
        // Fixed at 0 and paired with a constant -1 parent id and a null parent target: the
        // structure is the base level that nothing hangs above.
        return 0L;
    }

    @Override
    public long idAsParent() {
        return -1L;
    }

    /**
     * The structure stands on nothing.
     */
    @Override
    public BaseTarget parentTarget() {
        return null;
    }
}
