package common;

/** GLSL shared by the vertex and fragment sources of the PBR shader. */
public final class CommonShaderCode {

    private CommonShaderCode() {
    }

    /** The varyings the vertex shader writes and the fragment shader reads. */
    public static final String declarations =
            "varying vec3 v_position;\n"
            + "varying vec3 v_normal;\n"
            + "varying vec3 v_tangent;\n"
            + "varying vec2 v_diffuseUV;\n"
            + "varying vec2 v_metallicRoughnessUV;\n"
            + "varying vec2 v_normalUV;\n"
            + "varying vec2 v_secondNormalUV;\n"
            + "varying vec2 v_emissiveUV;\n"
            + "varying vec2 v_atlasUV;\n"
            + "varying vec2 v_ambientUV;\n";
}
