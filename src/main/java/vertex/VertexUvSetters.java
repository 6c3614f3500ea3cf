package vertex;

/**
 * GLSL statements of the PBR vertex main: each sets one texture's varying coordinates from
 * a_texCoord0 and the texture's UV transform (offset in xy, scale in zw), under the texture's flag.
 */
public final class VertexUvSetters {

    private VertexUvSetters() {
    }

    private static String uv(String flag, String varying, String transform) {
        return "#ifdef " + flag + "\n"
                + "    " + varying + " = " + transform + ".xy + a_texCoord0 * " + transform + ".zw;\n"
                + "#endif\n";
    }

    private static String rotated(String flag, String varying) {
        return "  #ifdef " + flag + "\n"
                + "    " + varying + " = (u_textureRotation * vec3(" + varying + ", 1.0)).xy;\n"
                + "  #endif\n";
    }

    public static final String diffuseUv = uv("diffuseTextureFlag", "v_diffuseUV", "u_diffuseUVTransform");
    public static final String metallicRoughnessUv =
            uv("metallicRoughnessTextureFlag", "v_metallicRoughnessUV", "u_metallicRoughnessUVTransform");
    public static final String normalUv = uv("normalTextureFlag", "v_normalUV", "u_normalUVTransform");
    public static final String secondNormalUv = uv("bumpTextureFlag", "v_secondNormalUV", "u_secondNormalUVTransform");
    public static final String emissiveUv = uv("emissiveTextureFlag", "v_emissiveUV", "u_emissiveUVTransform");
    public static final String atlasUv = uv("atlasTextureFlag", "v_atlasUV", "u_atlasUVTransform");
    /** The ambient texture has no UV transform. */
    public static final String ambientUv = "#ifdef ambientTextureFlag\n    v_ambientUV = a_texCoord0;\n#endif\n";
    /** Turns the material textures' coordinates set above by the texture rotation, when there is one. */
    public static final String rotatedUv = "#ifdef textureRotationFlag\n"
            + rotated("diffuseTextureFlag", "v_diffuseUV")
            + rotated("metallicRoughnessTextureFlag", "v_metallicRoughnessUV")
            + rotated("normalTextureFlag", "v_normalUV")
            + rotated("bumpTextureFlag", "v_secondNormalUV")
            + rotated("emissiveTextureFlag", "v_emissiveUV")
            + "#endif\n";
}
