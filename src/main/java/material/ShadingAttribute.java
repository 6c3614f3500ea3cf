/*
 * Tags a material with its lighting model as a libGDX attribute registered under its alias, and
 * copies, hashes and orders it by that model.
 */
package material;

import com.badlogic.gdx.graphics.g3d.Attribute;

/** Which lighting model a material is drawn with; a material without one uses DEFAULT. */
public class ShadingAttribute extends Attribute {

    public static final String ALIAS = "shadingModel";
    public static final long KEY = register(ALIAS);

    public final ShadingModel.ShadingModelType shadingModel;

    public ShadingAttribute(ShadingModel.ShadingModelType shadingModel) {
        super(KEY);
        this.shadingModel = shadingModel;
    }

    @Override
    public Attribute copy() {
        return new ShadingAttribute(shadingModel);
    }

    @Override
    public int hashCode() {
        // Mixes in the model's hash, so attributes differing only in model usually hash apart.
        return 31 * super.hashCode() + shadingModel.hashCode();
    }

    @Override
    public int compareTo(Attribute other) {
        // Attributes of different types order by type; equal types order by the model's enum
        // declaration order.
        if (type != other.type) {
            return type < other.type ? -1 : 1;
        }
        return shadingModel.compareTo(((ShadingAttribute) other).shadingModel);
    }
}
