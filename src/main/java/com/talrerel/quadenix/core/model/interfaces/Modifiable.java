package com.talrerel.quadenix.core.model.interfaces;

import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation;
import com.talrerel.quadenix.core.model.objects.server.BaseTarget;
import com.talrerel.quadenix.core.model.objects.server.Zone;

import java.util.List;

/**
 * A part of a configuration others can be put on: the structure, or an accessory. Accessories go
 * on its assembly locations, shades on its zones.
 */
public interface Modifiable {

    /**
     * The kinds of targets of a modifiable, typed by the target class.
     */
    final class ModifiableType<T extends BaseTarget> {
        public static final ModifiableType<AssemblyLocation> ACCESSORIES = new ModifiableType<>("accessories");
        public static final ModifiableType<Zone> SHADES = new ModifiableType<>("shades");

        private final String name;

        private ModifiableType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * @return The targets of the given kind: the assembly locations for ACCESSORIES, the zones for
     *     SHADES
     */
    <T extends BaseTarget> List<T> allTargets(ModifiableType<T> type);

    /**
     * @return The depth of the modifiable: 0 for the structure, the accessory's level else
     */
    long level();

    /**
     * @return The id the parts put on it name as parent: -1 for the structure, the accessory's
     *     instance id else
     */
    long idAsParent();

    String reference();

    /**
     * @return The location it stands on, null for the structure
     */
    BaseTarget parentTarget();

    /**
     * @return Its files of the given type ("model", "anchor"...)
     */
    List<com.talrerel.quadenix.core.model.objects.server.Document> models(String fileType);
}
