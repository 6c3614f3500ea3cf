package dimension;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import bounds.ObjectModel;
import ecs.ScreenEvent;
import values.Wrapper;
import vectors.Vector32;

/**
 * The measures of a dimensioned object: the unit they are shown in, the base size and offset its
 * catalogue entry adds (in that unit), and its model's bounds, measured in millimetres.
 */
public class DimensionComponent implements ScreenEvent, Wrapper {

    /** A unit the measures are shown in, with its factors to and from millimetres and its symbol. */
    public enum Unit {
        MILLIMETRE(1.0f, "mm"),
        CENTIMETRE(10.0f, "cm"),
        METRE(1000.0f, "m"),
        INCH(25.4f, "in"),
        /** Measures given as they are, in millimetres, for the models that ship their own sizes. */
        REBEL(1.0f, "mm");

        public final float conversionToMm;
        public final float conversionFromMm;
        public final String symbol;

        Unit(float conversionToMm, String symbol) {
            this.conversionToMm = conversionToMm;
            this.conversionFromMm = 1.0f / conversionToMm;
            this.symbol = symbol;
        }
    }

    /** What the measures are made from. */
    public static class Spec {
        public Unit unit = Unit.CENTIMETRE;
        /** Size the catalogue adds to the model's, in the unit. */
        public final Vector32 baseValue = new Vector32(0.0f);
    }

    public final BasicObj owner;
    public final Spec spec;
    /** The spec, under the name the overlay reads it by. */
    public final Spec config;
    /** Offset the catalogue adds to the size, in the unit. */
    public final Vector32 offset = new Vector32(0.0f);

    public DimensionComponent(BasicObj owner, Spec spec) {
        this.owner = owner;
        this.spec = spec;
        this.config = spec;
    }

    /** The bounds of the object's model in the world, or null while it has none. */
    public ObjectModel getModel() {
        return owner.getExternalModelBB();
    }

    /** The model's bounds, as the measures read what they wrap. */
    @Override
    public Object unwrap() {
        return getModel();
    }

    public Vector32 getBaseValue() {
        return new Vector32(spec.baseValue);
    }

    public Vector32 extent() {
        return getBaseValue();
    }

    /** The size of the model, in the unit; a new vector each call. */
    public Vector32 getRawValue() {
        ObjectModel model = getModel();
        Vector32 size = model == null ? new Vector32(Float.NaN) : model.getDimensions();
        return size.scale(spec.unit.conversionFromMm);
    }

    public Vector32 measured() {
        return getRawValue();
    }

    /** The overall size: the model's with the base size and offset, in the unit. */
    public Vector32 getDisplayValue() {
        return getRawValue().add(spec.baseValue).add(offset);
    }

    public Vector32 overall() {
        return getDisplayValue();
    }

    @Override
    public int getComponentId() {
        return DimensionKeys.ID;
    }

    @Override
    public void dispose() {
    }
}
