package app.measure;

import bounds.ObjectModel;
import vectors.Vector32;

/** What the measurement tools read off a model's bounds (ModelHandler's filter and mappers). */
public final class BoundsFunctions {

    private BoundsFunctions() {
    }

    /** Only bounds that enclose something are measured. */
    public static boolean acceptsBounds(ObjectModel bounds) {
        return bounds.isDefined() && !bounds.isEmpty();
    }

    /** The placed box's bounds along the scene axes. */
    public static ObjectModel boundsOf(ObjectModel bounds) {
        return new ObjectModel(bounds.getMin(), bounds.getMax());
    }

    public static Vector32 centerOf(ObjectModel bounds) {
        return bounds.center();
    }

    public static Vector32 sizeOf(ObjectModel bounds) {
        return bounds.getSize();
    }
}
