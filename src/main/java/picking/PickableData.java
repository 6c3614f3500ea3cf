package picking;

import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;

/** What a pickable node was read from. */
public class PickableData {

    public final ModelNode definition;

    public PickableData(ModelNode definition) {
        this.definition = definition;
    }
}
