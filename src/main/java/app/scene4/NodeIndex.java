/*
 * Keeps scene nodes in a public list and searches them two ways: by the accessory types in a
 * selection, or by name with case ignored. Both searches walk nodes in a straight scan and return
 * a new list, and neither changes nodes.
 */
package app.scene4;

import jd.AccessorySelection;
import jd.AccessoryType;
import collection.ItemList;

public class NodeIndex {
    public final ItemList<SceneNode> nodes = new ItemList<>(16);
    public final ItemList<SceneNode> namedNodes = new ItemList<>(16);


    /**
     * Loops over the selected types in order and collects the nodes whose model lists an equal
     * type. A node that matches two selected types therefore appears twice. For types [A, B], with
     * n1 holding [A, B] and n2 holding [B], the result is [n1, n1, n2].
     */
    public ItemList<SceneNode> findNodesByName(AccessorySelection selection) {
        ItemList<AccessoryType> names = selection.types;
        ItemList<SceneNode> nodesByName = new ItemList<SceneNode>(nodes.size);
        for (AccessoryType name : names) {
            ItemList<SceneNode> nodesByName1 = new ItemList<SceneNode>(nodes.size);

            for (SceneNode node : nodes) {
                for (AccessoryType nodeName : node.model.types) {
                    if (name.equals(nodeName)) {
                        // Skips a node already collected for this type, which happens when its
                        // model lists the same type more than once.
                        if (!nodesByName1.contains(node)) {
                            nodesByName1.add(node);
                        }
                    }
                }

            }

            nodesByName.addAll(nodesByName1);
        }
        return nodesByName;
    }


    /** The nodes with that name, ignoring case. */
    public ItemList<SceneNode> findNodesByName(String name) {
        ItemList<SceneNode> found = new ItemList<SceneNode>(4);
        for (SceneNode node : nodes) {
            if (matchesName(name, node)) {
                found.add(node);
            }
        }
        return found;
    }

    public static boolean matchesName(String name, SceneNode node) {
        return nameEquals(name, node);
    }

    private static boolean nameEquals(String text, SceneNode node) {
        // A null text matches no node, because equalsIgnoreCase returns false for null.
        return node.name.equalsIgnoreCase(text);
    }

}
