/*
 * Produces GLSL source text for the lit materials: the two vertex sources are handed out as they
 * stand, and one private builder joins a fixed prelude with the caller's declarations and specular
 * body into a fragment shader. The two public builders differ only in the perVertex flag, which
 * picks a varying light colour or a loop over directional light uniforms. Which inputs exist is
 * left to the preprocessor flags the renderer defines, so one string serves every combination of
 * textures, colours and cubemap.
 */
package glsl;

import graphics.shaders.BasicVertexShader;
import graphics.shaders.PerVertexLightShader;

/**
 * Sources of the lit shading models (Lambert, Phong, velvet). A model gives the fragment shader
 * its helper functions and its specular body; the body reads roughness, linRou, specular, N, V,
 * NdL, NdV, NdH, VdH and getReflection(V, N), may lower alpha, and writes specularTerm, which is
 * added to the lit diffuse colour. The standard tier lights each pixel from the directional
 * lights; the low tier takes the light colour computed per vertex.
 */
public final class ShaderSources {

    private ShaderSources() {
    }

    /** Per-pixel lighting: world position, normal and texture coordinates go to the fragments. */
    public static String getVertexShader() {
        return BasicVertexShader.source;
    }

    /** Per-vertex lighting: the light colour is computed in the vertex shader. */
    public static String getLowVertexShader() {
        return PerVertexLightShader.source;
    }

    public static String buildFragmentShader(String declarations, String specularBody) {
        return build(declarations, specularBody, false);
    }

    public static String buildLowFragmentShader(String declarations, String specularBody) {
        return build(declarations, specularBody, true);
    }

    /**
     * The pieces go in a fixed order: the declarations land after getReflection so they may call
     * it, and the specular body lands after specularTerm and the dot products are declared so it
     * can use them; moving either leaves names undefined when the shader compiles.
     */
    private static String build(String declarations, String specularBody, boolean perVertex) {
        StringBuilder source = new StringBuilder()
                .append("#ifdef GL_ES\n")
                .append("    precision highp float;\n")
                .append("#endif\n")
                .append("varying vec3 v_position;\n")
                .append("varying vec3 v_normal;\n")
                .append("#ifdef diffuseTextureFlag\n")
                .append("    varying vec2 v_diffuseUV;\n")
                .append("    uniform sampler2D u_diffuseTexture;\n")
                .append("#endif\n")
                .append("#ifdef diffuseColorFlag\n")
                .append("    uniform vec4 u_diffuseColor;\n")
                .append("#endif\n")
                .append("#ifdef specularTextureFlag\n")
                .append("    varying vec2 v_specularUV;\n")
                .append("    uniform sampler2D u_specularTexture;\n")
                .append("#endif\n")
                .append("#ifdef specularColorFlag\n")
                .append("    uniform vec4 u_specularColor;\n")
                .append("#endif\n")
                .append("#ifdef specularCoeffFlag\n")
                .append("    uniform float u_specularCoeff;\n")
                .append("#endif\n")
                .append("#ifdef shininessFlag\n")
                .append("    uniform float u_shininess;\n")
                .append("#endif\n")
                .append("#ifdef alphaMaskFlag\n")
                .append("    varying vec2 v_alphaMaskUV;\n")
                .append("    uniform sampler2D u_alphaMask;\n")
                .append("#endif\n")
                .append("#ifdef environmentCubemapFlag\n")
                .append("    uniform samplerCube u_environmentCubemap;\n")
                .append("#endif\n")
                .append("uniform vec4 u_cameraPosition;\n");
        // The low tier gets its light from the per-vertex shader, so it declares no light
        // uniforms; the standard tier declares the light array only when numDirectionalLights is
        // above zero, because GLSL rejects a zero-length array.
        if (perVertex) {
            source.append("varying vec4 v_lightColor;\n");
        } else {
            source.append("#if defined(numDirectionalLights) && (numDirectionalLights > 0)\n")
                    .append("    struct DirectionalLight { vec3 color; vec3 direction; };\n")
                    .append("    uniform DirectionalLight u_dirLights[numDirectionalLights];\n")
                    .append("#endif\n");
        }
        // Without a cubemap getReflection returns zero, so a body may call it either way. A
        // specular texture replaces a specular colour when both flags are set, being assigned
        // later, while diffuse multiplies both. Example: u_shininess 204 gives roughness 1 - 0.8 =
        // 0.2 and linRou 0.04; u_shininess 255 gives 0, clamped to 0.01.
        source.append("vec4 getReflection(vec3 V, vec3 N) {\n")
                .append("#ifdef environmentCubemapFlag\n")
                .append("    return textureCube(u_environmentCubemap, reflect(-V, N));\n")
                .append("#else\n")
                .append("    return vec4(0.0);\n")
                .append("#endif\n")
                .append("}\n")
                .append(declarations)
                .append("\nvoid main() {\n")
                .append("    vec4 diffuse = vec4(1.0);\n")
                .append("#ifdef diffuseColorFlag\n")
                .append("    diffuse *= u_diffuseColor;\n")
                .append("#endif\n")
                .append("#ifdef diffuseTextureFlag\n")
                .append("    diffuse *= texture2D(u_diffuseTexture, v_diffuseUV);\n")
                .append("#endif\n")
                .append("    float alpha = diffuse.a;\n")
                .append("#ifdef alphaMaskFlag\n")
                .append("    alpha *= texture2D(u_alphaMask, v_alphaMaskUV).r;\n")
                .append("#endif\n")
                .append("    vec4 specular = vec4(0.0);\n")
                .append("#ifdef specularColorFlag\n")
                .append("    specular = u_specularColor;\n")
                .append("#endif\n")
                .append("#ifdef specularTextureFlag\n")
                .append("    specular = texture2D(u_specularTexture, v_specularUV);\n")
                .append("#endif\n")
                .append("#ifdef shininessFlag\n")
                .append("    float roughness = clamp(1.0 - u_shininess / 255.0, 0.01, 1.0);\n")
                .append("#else\n")
                .append("    float roughness = 0.5;\n")
                .append("#endif\n")
                .append("    float linRou = roughness * roughness;\n")
                .append("    vec3 N = normalize(v_normal);\n")
                .append("    vec3 V = normalize(u_cameraPosition.xyz - v_position);\n");
        // Here L is the normal itself, so NdL is 1 and H lies halfway between N and V.
        if (perVertex) {
            source.append("    vec3 L = N;\n")
                    .append("    vec3 light = v_lightColor.rgb;\n");
        } else {
            // The diffuse light sums each light's colour times its Lambert factor, but L, and with
            // it H, NdL and NdH, follows only the first light; with no lights the surface is lit
            // white and L stays N.
            source.append("    vec3 L = N;\n")
                    .append("    vec3 light = vec3(0.0);\n")
                    .append("#if defined(numDirectionalLights) && (numDirectionalLights > 0)\n")
                    .append("    L = normalize(-u_dirLights[0].direction);\n")
                    .append("    for (int i = 0; i < numDirectionalLights; i++) {\n")
                    .append("        light += u_dirLights[i].color * max(dot(N, -u_dirLights[i].direction), 0.0);\n")
                    .append("    }\n")
                    .append("#else\n")
                    .append("    light = vec3(1.0);\n")
                    .append("#endif\n");
        }
        // The leading newline keeps the body's last line apart from gl_FragColor even when the
        // body ends without one; alpha goes out as the body left it.
        source.append("    vec3 H = normalize(L + V);\n")
                .append("    float NdL = max(dot(N, L), 0.0);\n")
                .append("    float NdV = max(dot(N, V), 0.0);\n")
                .append("    float NdH = max(dot(N, H), 0.0);\n")
                .append("    float VdH = max(dot(V, H), 0.0);\n")
                .append("    vec4 specularTerm = vec4(0.0);\n")
                .append(specularBody)
                .append("\n    gl_FragColor = vec4(diffuse.rgb * light + specularTerm.rgb, alpha);\n")
                .append("}\n");
        return source.toString();
    }
}
