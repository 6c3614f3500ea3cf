package com.talrerel.quadenix.core.model.interfaces;

import java.util.List;
import java.util.Locale;

/**
 * Something tags can be linked to.
 */
public interface Taggable {

    /**
     * The kinds of taggable items, as the tag_links table stores them.
     */
    enum TaggableType {
        FURNITURE("furniture"),
        ACCESSORY("accessory"),
        SHADE("shade"),
        PROJECT("project");

        /**
         * The value stored in the taggable_type column
         */
        public final String dbValue;

        TaggableType(final String dbValue) {
            this.dbValue = dbValue;
        }

        public static TaggableType fromValue(final String dbValue) {
            for (TaggableType type : TaggableType.values()) {
                if (type.dbValue.equals(dbValue)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unrecognized taggable type : " + dbValue);
        }

        /**
         * Accepts any case. Null becomes "" and, like unknown values, throws
         * IllegalArgumentException.
         */
        public static TaggableType safeFromValue(String toParse) {
            toParse = toParse == null ? "" : toParse;
            return fromValue(toParse.toLowerCase(Locale.ENGLISH));
        }
    }

    TaggableType taggableType();

    long id();

    /**
     * @return The names of the tags linked to it
     */
    List<String> tags();
}
