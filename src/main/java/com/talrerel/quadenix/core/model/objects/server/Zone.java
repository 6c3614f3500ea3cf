package com.talrerel.quadenix.core.model.objects.server;

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A zone of a structure or accessory shades are applied on: a set of materials of its 3D model
 * (zones table).
 */
public class Zone extends BaseTarget {

    /**
     * The columns of a zones row.
     */
    public static class ZoneTempData extends TargetTempData {
        public List<Long> materialIds;
        public double rotationIncrement;
    }

    private final List<Long> materialIds;
    private final double rotationIncrement;

    public Zone(ZoneTempData data) {
        super(data);
        this.materialIds = data.materialIds == null
            ? Collections.<Long>emptyList() : Collections.unmodifiableList(new ArrayList<>(data.materialIds));
        this.rotationIncrement = data.rotationIncrement;
    }

    /**
     * @param materialIds The stored ids, separated by commas, may be null
     */
    public static List<Long> materialIdsFromString(String materialIds) {
        List<Long> ids = new ArrayList<>();
        if (materialIds != null) {
            for (String id : materialIds.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) {
                    ids.add(Long.parseLong(trimmed));
                }
            }
        }
        return ids;
    }

    /**
     * @return The ids as stored, separated by commas
     */
    public static String materialIdsToString(Collection<? extends Number> materialIds) {
        StringBuilder builder = new StringBuilder();
        for (Number id : materialIds) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id.longValue());
        }
        return builder.toString();
    }

    public List<Long> materialIds() {
        return materialIds;
    }

    /**
     * @return The angle in degrees the zone's shades turn by at each rotation
     */
    public double rotationIncrement() {
        return rotationIncrement;
    }

    @Override
    public List<PartInstance.PartTarget> partTargets() {
        return PartInstance.PartTarget.from(materialIds);
    }
}
