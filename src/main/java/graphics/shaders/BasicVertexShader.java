/*
 * Builds a GLSL vertex shader as one Java string. It declares every vertex attribute and matrix
 * uniform, and puts per-texture UV transforms and varyings behind preprocessor flags. Inside main
 * it first runs shared ShaderSnippets code, then computes a world-space position, a world-space
 * normal, an optional tangent and the clip-space position. No lighting is computed here; only
 * geometry and UVs are passed on. Which blocks compile depends on flag macros such as
 * diffuseTextureFlag or tangentFlag being defined ahead of this text, so one string serves many
 * material variants.
 */
package graphics.shaders;

import shading.ShaderSnippets;

/**
 * Holds only constant shader text, so callers read it through the static field without creating an
 * instance. GLSL links vertex outputs to fragment inputs by name and type. The varyings declared
 * here, such as v_position, v_normal and the flag-guarded UV varyings, are therefore what a paired
 * fragment stage can read. Varyings exist only for the flags that were defined when this source
 * was compiled. The ambient UV varying has no matching transform uniform in this text, unlike
 * diffuse, specular, normal, bump and alpha mask.
 */
public class BasicVertexShader {

    /**
     * Every fragment ends in a newline because GLSL preprocessor directives must start their own
     * line; joining an #endif onto the next declaration would break compilation. The GL_ES guard
     * applies highp float precision only where that macro is predefined, as on OpenGL ES. All
     * declarations come before main because GLSL requires declaration before use. The snippets are
     * inserted right after main opens, so they run before worldPos exists and can refer to the
     * attributes, uniforms and varyings declared above. worldPos is computed once and reused for
     * v_position and gl_Position, so the interpolated position matches the rasterized vertex.
     */
    public static final String source =
            "#ifdef GL_ES                                                                       \n" +
            "    precision highp float;                                                         \n" +
            "#endif                                                                             \n" +
            "attribute vec3 a_position;                                                         \n" +
            "attribute vec3 a_normal;                                                           \n" +
            "attribute vec3 a_tangent;                                                          \n" +
            "attribute vec2 a_texCoord0;                                                        \n" +
            "attribute vec2 a_texCoord1;                                                        \n" +
            "attribute vec2 a_texCoord2;                                                        \n" +
            "attribute vec2 a_texCoord3;                                                        \n" +
            "attribute vec2 a_texCoord4;                                                        \n" +
            "attribute vec2 a_texCoord5;                                                        \n" +
            "attribute vec2 a_texCoord6;                                                        \n" +
            "attribute vec2 a_texCoord7;                                                        \n" +
            "attribute vec2 a_texCoord8;                                                        \n" +
            "attribute vec2 a_texCoord9;                                                        \n" +
            "uniform mat4 u_worldTrans;                                                         \n" +
            "uniform mat4 u_projViewTrans;                                                      \n" +
            "uniform mat4 u_viewTrans;                                                          \n" +
            "uniform mat4 u_viewWorldTrans;                                                     \n" +
            "uniform mat3 u_normalMatrix;                                                       \n" +
            "#ifdef textureRotationFlag                                                         \n" +
            "   uniform mat3 u_textureRotation;                                         \n" +
            "   uniform float u_tangentRotation;                                        \n" +
            "#endif                                                                     \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    uniform vec4 u_diffuseUVTransform;                                             \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    uniform vec4 u_specularUVTransform;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    uniform vec4 u_normalUVTransform;                                              \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    uniform vec4 u_secondNormalUVTransform;                                \n" +
            "#endif                                                                     \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform vec4 u_alphaMaskUVTransform;                                           \n" +
            "#endif                                                                             \n" +
            "varying vec3 v_position;                      \n" +
            "varying vec3 v_normal;                          \n" +
            "#ifdef tangentFlag                                                                 \n" +
            "    varying vec3 v_tangent;                                                        \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    varying vec2 v_diffuseUV;                                                      \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    varying vec2 v_specularUV;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    varying vec2 v_normalUV;                                                       \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    varying vec2 v_secondNormalUV;                                                 \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    varying vec2 v_ambientUV;                                                      \n" +
            "#endif                                                                             \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    varying vec2 v_alphaMaskUV;                                                    \n" +
            "#endif                                                                             \n" +
            "void main() {                                                          \n" +
            ShaderSnippets.DIFFUSE_UV +
            ShaderSnippets.SPECULAR_UV +
            ShaderSnippets.AMBIENT_UV +
            ShaderSnippets.NORMAL_UV +
            ShaderSnippets.SECOND_NORMAL_UV +
            ShaderSnippets.ALPHA_MASK_UV +
            ShaderSnippets.VERTEX_MAIN_COMMON +
            "                                                                       \n" +
            "    // world space position                                            \n" +
            "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);              \n" +
            "    v_position = worldPos.xyz;                                         \n" +
            "                                                                       \n" +
            "    // world space normals                                             \n" +
            "    v_normal = u_normalMatrix * a_normal;                              \n" +
            "    #if defined(tangentFlag)                                           \n" +
            "        v_tangent = u_normalMatrix * a_tangent;                        \n" +
            "    #endif                                                             \n" +
            "                                                                       \n" +
            "    // finish                                                          \n" +
            "    gl_Position = u_projViewTrans * worldPos;                          \n" +
            "    }";
}
