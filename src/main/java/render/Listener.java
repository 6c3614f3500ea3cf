package render;

import app.geometry.Transform;

/**
 * Receives callbacks when a node is attached or detached.
 */
public interface Listener {
    /**
     * Called with the node that has just been attached.
     */
    void onAttach(Transform node);
    /**
     * Called with the node that is being detached.
     */
    void onDetach(Transform node);

}
