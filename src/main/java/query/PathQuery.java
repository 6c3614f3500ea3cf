package query;

import java.util.List;

import app.iter.Filterable;
import app.scene4.SceneNode;
import furniture.Furniture2;

/**
 * Finds the node an accessory hangs on: the furniture with the node id (any for an id not above 0)
 * that has an anchor of the link's name among the link's targets.
 */
public class PathQuery implements Filterable.Predicate<Furniture2> {
    public final String linkName;
    public final long nodeId;
    public final List<SceneNode> targets;

    public PathQuery(String linkName, long nodeId, List<SceneNode> targets) {
        this.linkName = linkName;
        this.nodeId = nodeId;
        this.targets = targets;
    }

    @Override
    public boolean test(Furniture2 node) {
        if (nodeId > 0L && node.id != nodeId) {
            return false;
        }
        for (Object anchor : node.nodeIndex.findNodesByName(linkName)) {
            if (targets.contains(anchor)) {
                return true;
            }
        }
        return false;
    }
}
