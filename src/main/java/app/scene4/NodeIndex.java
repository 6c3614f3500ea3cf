package app.scene4;

import jd.AccessorySelection;
import containers.ItemList;

public class NodeIndex {
    public final ItemList<SceneNode> nodes = new ItemList<>(16);
    public final ItemList<SceneNode> namedNodes = new ItemList<>(16);


    /**
     * Returns one group per selection name, in selection order. Each node appears at most once
     * within a group, but a node matching several names repeats across groups. An empty selection
     * gives an empty list.
     */
    public ItemList<SceneNode> findNodesByName(AccessorySelection selection) {
        ItemList<String> names = selection.types;
        ItemList<SceneNode> nodesByName = new ItemList<SceneNode>(nodes.size);
        for (String name : names) {
            ItemList<SceneNode> nodesByName1 = new ItemList<SceneNode>(nodes.size);

            for (SceneNode node : nodes) {
                for (String nodeName : node.model.types) {
                    if (name.equals(nodeName)) {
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


    /**
     * Case-insensitive match on node.name; a null node name throws.
     */
    public static boolean matchesName(String name, SceneNode node) {
        return nameEquals(name, node);
    }

    private static boolean nameEquals(String text, SceneNode node) {
        return node.name.equalsIgnoreCase(text);
    }

}
