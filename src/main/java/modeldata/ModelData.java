package modeldata;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.Disposable;

/** A model built in code rather than read from a file; it owns the libGDX model. */
public abstract class ModelData implements Disposable {
    public final Model model;

    protected ModelData(Model model) {
        this.model = model;
    }

    @Override
    public void dispose() {
        model.dispose();
    }
}
