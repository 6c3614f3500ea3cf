package measure;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import sizing.SizeComponent;
import vectors.Vector32;

/** The system giving an object the size it shows in its dimensions. */
public class SizeComponentType extends Screen {

    public static final int ID = ServiceLocator.register(parent -> new SizeComponentType());

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new SizeComponent(entity, (SizeEvent) query);
    }

    /**
     * Asks for a size component: a fixed size (zero for the object's own bounds), the offset of
     * the dimensions, their centre and the unit they are shown in.
     */
    public static class SizeEvent extends Screen.ComponentType {
        public final Vector32 size = new Vector32(0.0f);
        public final Vector32 offset = new Vector32(0.0f);
        public final Vector32 center = new Vector32(0.0f);
        public String unit = "";

        public SizeEvent() {
            super(ID);
        }

        public void set(float x, float y, float z) {
            center.set(x, y, z);
        }
    }
}
