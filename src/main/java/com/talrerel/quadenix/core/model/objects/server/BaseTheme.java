package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme: a set of parts (shades or accessories) chosen together for a furniture.
 *
 * @param <P> The class of the theme's parts
 */
public abstract class BaseTheme<P extends BasePart<?, ?>> implements Serializable {
    protected final long id;
    protected final String name;
    protected final String reference;
    protected final String family;
    protected final boolean isDefault;
    protected final long position;
    private final List<P> links = new ArrayList<>();

    protected BaseTheme(long id, String name, String reference, String family, boolean isDefault, long position) {
        this.id = id;
        this.name = name;
        this.reference = reference;
        this.family = family;
        this.isDefault = isDefault;
        this.position = position;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String reference() {
        return reference;
    }

    public String family() {
        return family;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public long position() {
        return position;
    }

    /**
     * @return The parts the theme applies, filled by the data layer
     */
    public List<P> links() {
        return links;
    }
}
