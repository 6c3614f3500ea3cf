package com.talrerel.quadenix.core.model.objects.server;

import java.math.BigDecimal;
import java.util.List;

/**
 * A dressing theme: the shades applied together on a furniture's zones (themes table).
 */
public class Theme extends BaseTheme<Shade> {

    /**
     * The columns of a themes row.
     */
    public static class ThemeTempData {
        public long id;
        public String name;
        public String reference;
        public String family;
        public BigDecimal price;
        public boolean isDefault;
        public Long dressingId;
        public long position;
        public List<String> configTargets;
    }

    private final BigDecimal price;
    private final Long dressingId;
    private final List<String> configTargets;
    private Photo photo;

    public Theme(ThemeTempData data) {
        super(data.id, data.name, data.reference, data.family, data.isDefault, data.position);
        this.price = data.price;
        this.dressingId = data.dressingId;
        this.configTargets = data.configTargets;
    }

    public BigDecimal price() {
        return price;
    }

    public Long dressingId() {
        return dressingId;
    }

    /**
     * @return The configuration targets the theme applies to, or null for all
     */
    public List<String> configTargets() {
        return configTargets;
    }

    /**
     * @return The photo of the theme, set by the data layer when it has one, else null
     */
    public Photo photo() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
