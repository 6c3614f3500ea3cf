package render;

import graph.SceneNode;

/**
 * Receives callbacks when a node is attached or detached.
 */
public interface Listener {
    /**
     * Called with the node that has just been attached.
     */
    void onAttach(SceneNode node);
    /**
     * Called with the node that is being detached.
     */
    void onDetach(SceneNode node);

}
