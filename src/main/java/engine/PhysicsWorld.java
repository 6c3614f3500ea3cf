/*
 * Registers the scene's physics system with ServiceLocator, which builds it on first resolve of
 * KEY; the bodies come from the shared Referencer instance, not from this object.
 */
package engine;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.PhysicBody;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import collection.ItemList;
import ecs.Screen;
import ecs.ServiceLocator;

/** The scene's physics: the bodies objects collide with. */
public class PhysicsWorld extends Screen {

    /**
     * The id is taken when the class loads; resolve(KEY) then runs the lambda only once.
     */
    public static final int KEY = ServiceLocator.register(parent -> new PhysicsWorld());

    @Override
    public int getComponentId() {
        return KEY;
    }

    public ItemList<PhysicBody> bodies() {
        return Referencer.getInstance().getBodyList();
    }
}
