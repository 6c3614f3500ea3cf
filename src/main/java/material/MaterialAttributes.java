package material;

import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

/** Material values of the lit shading models beyond libGDX's own, as float attributes. */
public final class MaterialAttributes extends FloatAttribute {

    public static final String DIFFUSE_COEFF_ALIAS = "diffuseCoeff";
    public static final long DIFFUSE_COEFF = register(DIFFUSE_COEFF_ALIAS);
    public static final String ROUGHNESS_ALIAS = "roughness";
    public static final long ROUGHNESS = register(ROUGHNESS_ALIAS);
    public static final String METALLIC_ALIAS = "metallic";
    public static final long METALLIC = register(METALLIC_ALIAS);

    private MaterialAttributes(long type) {
        super(type);
    }
}
