package com.talrerel.quadenix.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.quadenix.core.model.objects.server.BaseTarget;

import java.io.Serializable;
import java.util.List;

/**
 * An item of a reference pattern standing for the part put on the targets of one config target
 * name (a name a furniture's zones and locations are tagged with in its reference pattern).
 */
public class PatternConfigTarget implements Serializable {
    private final String configTarget;

    public PatternConfigTarget(String configTarget) {
        this.configTarget = configTarget;
    }

    public String configTarget() {
        return configTarget;
    }

    /** Whether target is one of the item's targets: it carries the item's config target name. */
    public static boolean forTarget(PatternConfigTarget item, BaseTarget target) {
        List<String> configTargets = target.configTargets();
        return configTargets != null && configTargets.contains(item.configTarget);
    }
}
