/*
 * Holds a project tag as a name plus a raw category string, converted to the enum only when
 * tagCategory is called. Equality and hashing use both fields, so the same name under two
 * categories gives two distinct tags, while toString shows only the name.
 */
package com.talrerel.quadenix.core.model.objects.runtime;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag kept with a project on the device: a customer name, a seller login or a free tag.
 */
public class LocalTag implements Serializable {

    /**
     * The kinds of project tags, with the value stored in the database.
     */
    public enum ProjectTagCategory {
        CUSTOM("custom"),
        CUSTOMER_NAME("customer_name"),
        USER_LOGIN("user_login");

        public final String dbValue;

        ProjectTagCategory(String dbValue) {
            this.dbValue = dbValue;
        }

        /**
         * Scans the three categories comparing stored values; an unknown value, or null, throws
         * instead of returning null.
         */
        public static ProjectTagCategory fromValue(String dbValue) {
            for (ProjectTagCategory category : values()) {
                if (category.dbValue.equals(dbValue)) {
                    return category;
                }
            }
            throw new IllegalArgumentException("Unrecognized tag category : " + dbValue);
        }
    }

    private final String name;
    private final String category;

    public LocalTag(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String name() {
        return name;
    }

    public String category() {
        return category;
    }

    /**
     * Parses on every call, so a tag built with an unrecognized category string constructs fine
     * but throws here.
     */
    public ProjectTagCategory tagCategory() {
        return ProjectTagCategory.fromValue(category);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalTag)) return false;
        LocalTag other = (LocalTag) o;
        // Objects.equals lets a null name or category match another null.
        return Objects.equals(name, other.name) && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, category);
    }

    @Override
    public String toString() {
        return name;
    }
}
