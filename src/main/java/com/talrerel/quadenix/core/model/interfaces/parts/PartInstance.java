package com.talrerel.quadenix.core.model.interfaces.parts;

import com.talrerel.quadenix.core.model.interfaces.Modifiable;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.BaseTarget;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.Zone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Where a part (accessory or shade) sits in a configuration: its location (depth, the part it is
 * placed on and the anchors or materials it covers) and what it is compatible with (the assembly
 * or dressing, and the target). Two instances at the same location with the same compatibility
 * are equal, whatever their ids: a configuration holds one part per instance.
 */
public interface PartInstance extends Serializable {

    /**
     * @return The id of this instance, unique in the running app; accessories placed on this part
     *     name it as their parent id
     */
    long id();

    PartLocation location();

    PartCompatibility compatibility();

    /**
     * @param id The instance id to keep, or null for a new one
     */
    static PartInstance from(Long id, PartLocation location, PartCompatibility compatibility) {
        return new Instance(id == null ? Instance.IDS.incrementAndGet() : id, location, compatibility);
    }

    /**
     * The instance a part would take on a target of a part of a configuration: one level deeper
     * than the part, on the target's anchors or materials, compatible with the furniture's
     * dressing (zones) or assembly (locations).
     */
    static PartInstance from(Configuration configuration, Modifiable modifiable, BaseTarget target) {
        Furniture furniture = configuration.furniture();
        Long compatibilityId = furniture == null ? null
            : target instanceof Zone ? furniture.dressingId() : furniture.assemblyId();
        return from(null,
            new PartLocation(modifiable.level() + 1, modifiable.idAsParent(), target.partTargets()),
            new PartCompatibility(compatibilityId == null ? -1L : compatibilityId, target.id()));
    }

    /**
     * The default implementation.
     */
    final class Instance implements PartInstance {
        static final AtomicLong IDS = new AtomicLong(0L);

        private final long id;
        private final PartLocation location;
        private final PartCompatibility compatibility;

        Instance(long id, PartLocation location, PartCompatibility compatibility) {
            this.id = id;
            this.location = location;
            this.compatibility = compatibility;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public PartLocation location() {
            return location;
        }

        @Override
        public PartCompatibility compatibility() {
            return compatibility;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PartInstance)) {
                return false;
            }
            PartInstance other = (PartInstance) o;
            return Objects.equals(location, other.location()) && Objects.equals(compatibility, other.compatibility());
        }

        @Override
        public int hashCode() {
            return Objects.hash(location, compatibility);
        }

        @Override
        public String toString() {
            return "PartInstance{id=" + id + ", " + location + ", " + compatibility + "}";
        }
    }

    /**
     * The place of a part: its depth (1 on the structure), the instance id of the part it is on
     * (-1 for the structure) and the anchors or materials it covers.
     */
    final class PartLocation implements Serializable {
        public final long level;
        public final long parentId;
        public final List<PartTarget> targets;

        public PartLocation(long level, long parentId, List<PartTarget> targets) {
            this.level = level;
            this.parentId = parentId;
            this.targets = targets == null ? Collections.<PartTarget>emptyList() : targets;
        }

        /**
         * @return The first target, which an accessory is anchored on; an empty target when there
         *     is none
         */
        public PartTarget firstTargetAsAnchor() {
            return targets.isEmpty() ? new PartTarget("", null) : targets.get(0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PartLocation)) {
                return false;
            }
            PartLocation other = (PartLocation) o;
            return level == other.level && parentId == other.parentId && targets.equals(other.targets);
        }

        @Override
        public int hashCode() {
            return Objects.hash(level, parentId, targets);
        }

        @Override
        public String toString() {
            return "level=" + level + ", parentId=" + parentId + ", targets=" + targets;
        }
    }

    /**
     * What a part must be compatible with: the assembly (accessories) or dressing (shades) id, and
     * the id of the location or zone it goes on.
     */
    final class PartCompatibility implements Serializable {
        public final long compatibilityId;
        public final long locationId;

        public PartCompatibility(long compatibilityId, long locationId) {
            this.compatibilityId = compatibilityId;
            this.locationId = locationId;
        }

        /**
         * @return The id of the location or zone the part goes on
         */
        public long getTargetId() {
            return locationId;
        }

        /**
         * @return The id of the assembly or dressing that holds the target
         */
        public long getContainerId() {
            return compatibilityId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PartCompatibility)) {
                return false;
            }
            PartCompatibility other = (PartCompatibility) o;
            return compatibilityId == other.compatibilityId && locationId == other.locationId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(compatibilityId, locationId);
        }

        @Override
        public String toString() {
            return "compatibilityId=" + compatibilityId + ", locationId=" + locationId;
        }
    }

    /**
     * An anchor (accessories) or a material (shades) a part covers. An anchor may carry a suffix,
     * the id of the location it was numbered for when its assembly numbers its anchors.
     */
    final class PartTarget implements Serializable {
        private final String id;
        private final String suffix;

        public PartTarget(String id, String suffix) {
            this.id = id;
            this.suffix = suffix;
        }

        public String id() {
            return id;
        }

        /**
         * @return The suffix, or the id itself when there is none
         */
        public String suffix() {
            return suffix == null ? id : suffix;
        }

        /**
         * @return The name of the anchor in the 3D model: the suffix, as the accessories read
         *     from the catalogue name their target
         */
        public String targetFor3D() {
            return suffix();
        }

        /**
         * @param materialIds The material ids of a zone
         * @return One target for each material
         */
        public static List<PartTarget> from(List<Long> materialIds) {
            List<PartTarget> targets = new ArrayList<>();
            if (materialIds != null) {
                for (Long materialId : materialIds) {
                    targets.add(new PartTarget(String.valueOf(materialId), null));
                }
            }
            return targets;
        }

        /**
         * @param anchors The anchor names, comma separated, may be null
         * @param suffix The suffix of each anchor, may be null
         * @return One target for each anchor name
         */
        public static List<PartTarget> fromAsList(String anchors, String suffix) {
            List<PartTarget> targets = new ArrayList<>();
            if (anchors != null) {
                for (String anchor : anchors.split(",")) {
                    String name = anchor.trim();
                    if (!name.isEmpty()) {
                        targets.add(new PartTarget(name, suffix));
                    }
                }
            }
            return targets;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PartTarget)) {
                return false;
            }
            PartTarget other = (PartTarget) o;
            return Objects.equals(id, other.id) && Objects.equals(suffix, other.suffix);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, suffix);
        }

        @Override
        public String toString() {
            return suffix == null ? id : id + "#" + suffix;
        }
    }
}
