package sizing;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.Entity;
import ecs.ScreenEvent;
import measure.SizeComponentType;
import vectors.Vector32;

/** The size an object shows in its dimensions: fixed, or that of its bounds. */
public class SizeComponent implements ScreenEvent {

    /** Whether the dimensions are shown, and in which unit. */
    public static class Config {
        public boolean enabled = true;
        public String unit;

        public Config(String unit) {
            this.unit = unit;
        }
    }

    public final Entity owner;
    public final Config config;
    private final Vector32 fixedSize;
    private final Vector32 offset;
    private final Vector32 center;

    public SizeComponent(Entity owner, SizeComponentType.SizeEvent event) {
        this.owner = owner;
        this.config = new Config(event.unit);
        this.fixedSize = event.size.isZero() ? null : new Vector32(event.size);
        this.offset = new Vector32(event.offset);
        this.center = new Vector32(event.center);
    }

    /** The fixed size, or null when the object's bounds give it. */
    public Vector32 getFixedSize() {
        return fixedSize;
    }

    public Vector32 getSize() {
        if (fixedSize != null) {
            return new Vector32(fixedSize);
        }
        return owner instanceof BasicObj ? ((BasicObj) owner).getObjectBoundingBox().getDimensions() : new Vector32(0.0f);
    }

    public Vector32 getOffset() {
        return offset;
    }

    public Vector32 getCenter() {
        return center;
    }

    public void setCenter(Vector32 center) {
        this.center.set(center);
    }

    @Override
    public int getComponentId() {
        return SizeComponentType.ID;
    }

    @Override
    public void dispose() {
    }
}
