package links;

import app.scene4.SceneNode;
import java.util.List;

/** The link of an accessory to its furniture: the furniture's anchor nodes it may hang on. */
public class Link {
    public final List<SceneNode> target;

    public Link(List<SceneNode> target) {
        this.target = target;
    }
}
