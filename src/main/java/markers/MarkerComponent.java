package markers;

import ecs.Screen;
import support.SupportKeys;

/** Asks for the support component of a marker that follows the view (furniture.SupportedObj). */
public class MarkerComponent extends Screen.ComponentType {

    public MarkerComponent() {
        super(SupportKeys.SUPPORT);
    }
}
