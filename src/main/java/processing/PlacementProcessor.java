package processing;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

import app.scene4.SceneNode;
import jd.AccessorySelection;
import links.Link;
import loading.LoadRequest;
import params.AssetParameters;
import placement.Placement;

/**
 * Reads an anchor file (JSON text) into a placement: each entry of "anchors" (id, name, position
 * [x, y, z], rotation [x, y, z, w]) is an anchor node of the link, and an item with anchors is
 * placed on them. A file without anchors gives a free placement. Nothing else is loaded for it.
 */
public class PlacementProcessor extends DataProcessor<String, Placement, Placement, AssetParameters<Placement>> {

    public PlacementProcessor() {
        super((placement, lookup) -> placement);
    }

    @Override
    public Placement parse(LoadRequest<?> request) {
        Placement placement = new Placement(request);
        JsonValue anchors = new JsonReader().parse((String) request.input).get("anchors");
        if (anchors == null || anchors.size == 0) {
            return placement;
        }
        List<SceneNode> nodes = new ArrayList<>(anchors.size);
        for (JsonValue anchor = anchors.child; anchor != null; anchor = anchor.next) {
            SceneNode node = new SceneNode(anchor.getString("id", null), anchor.getString("name", ""), new AccessorySelection(1));
            float[] position = anchor.has("position") ? anchor.get("position").asFloatArray() : null;
            if (position != null) {
                node.position.set(position[0], position[1], position[2]);
            }
            float[] rotation = anchor.has("rotation") ? anchor.get("rotation").asFloatArray() : null;
            if (rotation != null) {
                node.rotation.set(rotation[0], rotation[1], rotation[2], rotation[3]);
            }
            nodes.add(node);
        }
        placement.link = new Link(nodes);
        placement.mode = Placement.Mode.LINKED;
        return placement;
    }
}
