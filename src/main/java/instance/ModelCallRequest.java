package instance;

import batch.CallRequest;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

/** A request to draw a model instance (its nodes at its transform). */
public class ModelCallRequest implements CallRequest {
    public final ModelInstance instance;

    public ModelCallRequest(ModelInstance instance) {
        this.instance = instance;
    }
}
