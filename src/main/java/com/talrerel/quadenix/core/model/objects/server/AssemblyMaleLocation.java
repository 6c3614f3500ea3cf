package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;
import java.util.List;

/**
 * A location of an accessory by which it goes into a (female) location of its target: it fits the
 * female locations that share one of its tags.
 */
public class AssemblyMaleLocation implements Serializable {
    private final long id;
    private final List<String> tags;

    public AssemblyMaleLocation(long id, List<String> tags) {
        this.id = id;
        this.tags = tags;
    }

    public long id() {
        return id;
    }

    public List<String> tags() {
        return tags;
    }

    /**
     * @return Whether the accessory can go on the given (female) location
     */
    public boolean fits(AssemblyLocation location) {
        return AssemblyTags.match(tags, location.tags());
    }
}
