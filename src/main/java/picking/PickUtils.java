package picking;

import scene.Pickable2;

/** Tests on the nodes a pick can reach. */
public final class PickUtils {

    private PickUtils() {
    }

    /** Whether a scene object is placed on the node, so a pick on the node selects something. */
    public static boolean isPickable(Pickable2.PickableNode node) {
        return node.getObject() != null;
    }
}
