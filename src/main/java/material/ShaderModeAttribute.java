package material;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

/**
 * The version of the PBR shading a material is drawn with: 10 and above selects SHADER_VERSION_10,
 * 21 and above also SHADER_VERSION_21 (the newer lighting); absent is 0.
 */
public class ShaderModeAttribute extends IntAttribute {
    public static final String ALIAS = "shaderMode";
    public static final long KEY = register(ALIAS);

    public ShaderModeAttribute(int value) {
        super(KEY, value);
    }

    @Override
    public Attribute copy() {
        return new ShaderModeAttribute(value);
    }
}
