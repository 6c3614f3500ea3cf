package filter;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.iter.Filterable;

/** Predicates over a furniture's model entries. */
public final class ItemFilters {

    /** A model entry a shade can be applied to: a configurable one. */
    public static final Filterable.Predicate<Model3D.ModelEntry> SHADING_ITEM = entry -> entry.configurable;

    private ItemFilters() {
    }
}
