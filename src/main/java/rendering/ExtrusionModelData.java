package rendering;

import com.badlogic.gdx.graphics.g3d.Model;

import modeldata.ModelData;
import params.ExtrusionParams;

/** An extruded model with the parameters it was built from. */
public class ExtrusionModelData extends ModelData {
    public final ExtrusionParams params;

    public ExtrusionModelData(Model model, ExtrusionParams params) {
        super(model);
        this.params = params;
    }
}
