package material;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

/**
 * A texture of a material under its shader name (as in "diffuseTexture"), which a model can switch
 * off: a disabled one is left out when the attributes are merged.
 */
public class OverrideAttribute extends TextureAttribute {

    public static final String ALPHA_MASK_ALIAS = "alphaMask";
    public static final long ALPHA_MASK = register(ALPHA_MASK_ALIAS);

    static {
        Mask |= ALPHA_MASK;
    }

    public final String name;
    public boolean enabled = true;

    public OverrideAttribute(long type, String name, TextureDescriptor<Texture> descriptor, int uvIndex) {
        super(type, descriptor, 0f, 0f, 1f, 1f, uvIndex);
        this.name = name;
    }

    @Override
    public Attribute copy() {
        OverrideAttribute copy = new OverrideAttribute(type, name, textureDescription, uvIndex);
        copy.set(offsetU, offsetV, scaleU, scaleV);
        copy.enabled = enabled;
        return copy;
    }

    private void set(float offsetU, float offsetV, float scaleU, float scaleV) {
        this.offsetU = offsetU;
        this.offsetV = offsetV;
        this.scaleU = scaleU;
        this.scaleV = scaleV;
    }
}
