package shading;

/**
 * GLSL statements spliced at the start of the vertex shaders' main: each sets the varying texture
 * coordinates of one texture from a_texCoord0 and the texture's UV transform, under the texture's
 * flag.
 */
public final class ShaderSnippets {

    private ShaderSnippets() {
    }

    private static String uv(String flag, String varying, String transform) {
        return "#ifdef " + flag + "\n"
                + "    " + varying + " = " + transform + ".xy + a_texCoord0 * " + transform + ".zw;\n"
                + "#endif\n";
    }

    public static final String DIFFUSE_UV = uv("diffuseTextureFlag", "v_diffuseUV", "u_diffuseUVTransform");
    public static final String SPECULAR_UV = uv("specularTextureFlag", "v_specularUV", "u_specularUVTransform");
    public static final String NORMAL_UV = uv("normalTextureFlag", "v_normalUV", "u_normalUVTransform");
    public static final String SECOND_NORMAL_UV = uv("bumpTextureFlag", "v_secondNormalUV", "u_secondNormalUVTransform");
    public static final String ALPHA_MASK_UV = uv("alphaMaskFlag", "v_alphaMaskUV", "u_alphaMaskUVTransform");
    /** The ambient texture has no UV transform of its own. */
    public static final String AMBIENT_UV =
            "#ifdef ambientTextureFlag\n"
            + "    v_ambientUV = a_texCoord0;\n"
            + "#endif\n";
    /** Turns the texture coordinates set above by the texture rotation, when there is one. */
    public static final String VERTEX_MAIN_COMMON =
            "#ifdef textureRotationFlag\n"
            + "  #ifdef diffuseTextureFlag\n"
            + "    v_diffuseUV = (u_textureRotation * vec3(v_diffuseUV, 1.0)).xy;\n"
            + "  #endif\n"
            + "  #ifdef normalTextureFlag\n"
            + "    v_normalUV = (u_textureRotation * vec3(v_normalUV, 1.0)).xy;\n"
            + "  #endif\n"
            + "#endif\n";

    /**
     * A statement setting a sampler's varying coordinates from a_texCoord0, turned by the texture
     * rotation when rotated is set; the sampler's getter applies its transform uniform.
     */
    public static String buildSetter(String alias, String varying, String transform, boolean rotated) {
        StringBuilder builder = new StringBuilder("#ifdef ").append(alias).append("Flag\n");
        if (rotated) {
            builder.append("  #ifdef textureRotationFlag\n")
                    .append("    ").append(varying).append(" = (u_textureRotation * vec3(a_texCoord0, 1.0)).xy;\n")
                    .append("  #else\n")
                    .append("    ").append(varying).append(" = a_texCoord0;\n")
                    .append("  #endif\n");
        } else {
            builder.append("    ").append(varying).append(" = a_texCoord0;\n");
        }
        builder.append("  // ").append(transform).append(" is applied by get").append(alias).append("\n");
        return builder.append("#endif\n").toString();
    }
}
