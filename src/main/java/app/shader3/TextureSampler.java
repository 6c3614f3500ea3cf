/*
 * Derives, for each constant, a full set of shader pieces from one alias. These are a sampler
 * uniform, a vec4 UV-transform uniform and a vec2 varying, all guarded by the define
 * "<alias>Flag", plus a parameterless get<alias>() GLSL function. The getter samples at the
 * atlas-adjusted position when the flag is defined and otherwise returns opaque black.
 * getTransformSetter hands the alias, varying name and uniform name to ShaderSnippets.
 */
package app.shader3;

import shading.ShaderSnippets;

/**
 * Uniforms, varying and GLSL getter function for sampling a texture.
 *
 * */
public enum TextureSampler {
    /**
     * For this alias the names come out as u_falloffTexture, u_falloffTextureUVTransform,
     * v_falloffTextureUVTransform, the flag falloffTextureFlag and the getter getfalloffTexture.
     */
    FALLOFF("falloffTexture");


    public final UniformVariable texture;
    public final UniformVariable transform;
    public final String alias;
    public final UniformVariable transformVar;
    public final FunctionBuilder getter;

    TextureSampler(String alias) {
        String flag = alias + "Flag";
        this.alias = alias;
        texture = UniformVariable.create("sampler2D", "u_" + alias, flag);
        transform = UniformVariable.create("vec4", "u_" + alias + "UVTransform", flag);
        String varName = "v_" + alias + "UVTransform";
        // Built with the constructor rather than create because the declaration is a varying, not
        // a uniform; it is still wrapped in the same flag guard.
        transformVar = new UniformVariable("vec2", varName, flag,
                Glsl.ifDefined(flag, "varying vec2 " + varName + ";\n", null));

        // The ATLAS_TRANSFORM include guard emits u_nbTextureAtlas and both atlas helpers only
        // once, even when several getters are pasted into one shader. getTexPosition reads
        // u_atlasTexture and v_atlasUV, which must already be declared whenever atlasTextureFlag
        // is defined.
        getter = new FunctionBuilder(new String[] {
                "#ifndef ATLAS_TRANSFORM                                                                \n#define ATLAS_TRANSFORM                                                        \nuniform float u_nbTextureAtlas;                                                \nfloat getTexPosition() {                                                       \n   #ifdef atlasTextureFlag                                                     \n       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n   #else                                                                       \n       return 0.0;                                                             \n   #endif                                                                      \n}                                                                              \nvec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n   #ifdef atlasTextureFlag                                                     \n       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n   #else                                                                       \n       return texPos;                                                          \n   #endif                                                                      \n}                                                                              \n#endif                                                                         \n"

        }, "get" + alias, "vec4", new String[0], getTextureGetter());
    }

    /**
     * Appending a UniformVariable inserts its bare name through toString. Without the flag, the
     * body returns vec4(vec3(0.0), 1.0), which is opaque black.
     */
    private String getTextureGetter() {
        StringBuilder builder = new StringBuilder("#if defined(");

        builder.append(texture.flag).append(")      \n   vec4 value = texture2D(").append(texture).append(", getAtlasPosition(")
            .append(transformVar).append(", ").append(transform)
            .append(", getTexPosition()));          \n#else                                      \n   vec4 value = vec4(vec3(0.0), 1.0);      \n#endif                                     \nreturn value;                              \n");

        return builder.toString();
    }

    /**
     * Passes the varying's name before the uniform's name, with true as the final argument.
     */
    public String getTransformSetter() {
        return ShaderSnippets.buildSetter(alias, transformVar.name, transform.name, true);
    }

    private String getTextureGetter(UniformVariable defaultValue) {
        StringBuilder builder = new StringBuilder("#if defined(");

        builder.append(texture.flag).append(")");
        if(defaultValue.flag != null) builder.append(" && defined(").append(defaultValue.flag).append(")");
        builder.append("\n");
        builder.append("   vec4 value = texture2D(").append(texture).append(", getAtlasPosition(")
                .append(transformVar).append(", ").append(transform).append(", getTexPosition()))")
                .append(" * ").append(defaultValue).append("\n");
        builder.append("#else \n");
        if(defaultValue.flag != null) {
            builder.append("#if defined(");
            builder.append(texture.flag).append(") \n").append("   vec4 value = texture2D(");
            builder.append(texture).append(", getAtlasPosition(")
                   .append(transformVar).append(", ").append(transform).append(", getTexPosition())); \n");
            builder.append("#elif defined(");
            builder.append(defaultValue.flag).append(") \n").append("#vec4 value = ");
            builder.append(defaultValue.name).append(";\n").append("#else \n").append("   vec4 value = vec4(vec3(0.0), 1.0); \n");
            builder.append("#endif");
        } else { builder.append("#vec4 value = ").append(defaultValue.name).append(";\n"); }

        return builder.append("#endif\n").append("return value;\n").toString();
    }
}
