package com.talrerel.quadenix.core.model.objects.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tags of assembly locations, which match male and female locations. The database keeps them
 * as one string, separated by commas.
 */
public final class AssemblyTags {
    private static final String SEPARATOR = ",";

    private AssemblyTags() {
    }

    /**
     * @param tags The stored string, may be null
     * @return The tags, without blanks
     */
    public static List<String> tagsFromString(String tags) {
        List<String> result = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags.split(SEPARATOR)) {
                String trimmed = tag.trim();
                if (!trimmed.isEmpty()) {
                    result.add(trimmed);
                }
            }
        }
        return result;
    }

    /**
     * @param tags The tags, may be null
     * @return The string stored in the database, "" without tags
     */
    public static String tagsToString(Collection<?> tags) {
        StringBuilder builder = new StringBuilder();
        if (tags != null) {
            for (Object tag : tags) {
                if (tag == null) {
                    continue;
                }
                String value = tag.toString().trim();
                if (value.isEmpty()) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(SEPARATOR);
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * @return Whether the two lists share a tag
     */
    public static boolean match(Collection<String> tags, Collection<String> others) {
        for (String tag : tags) {
            if (others.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
