package touch;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ecs.Screen;
import ecs.ServiceLocator;

/** The system holding what the user is touching in the scene. */
public class TouchState extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new TouchState());

    /** The object under the finger, or null. */
    public BasicObj current;
}
