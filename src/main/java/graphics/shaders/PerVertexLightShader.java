/*
 * Produces a vertex shader that transforms position, normal and tangent like the basic shader and
 * also computes a cheap per-vertex light. Brightness depends on how far the normalized world
 * normal points along +Y, optional emissive color is added, and the result is clamped and written
 * to v_lightColor's rgb. The alpha channel carries a view-angle fresnel term when
 * reflectionTextureFlag is defined and is zero otherwise. Flag-guarded UV transforms and varyings
 * match the basic shader's, and shared ShaderSnippets code runs at the start of main before any of
 * this math.
 */
package graphics.shaders;

import shading.ShaderSnippets;

/**
 * Static holder for the shader text; it has no state or methods. Its v_lightColor varying is a
 * vec4 whose alpha holds a reflection weight rather than an opacity, so a fragment stage reading
 * it receives lighting in rgb and fresnel in a. The emissive, specular and shininess uniforms
 * exist only under their own flags. u_cameraPosition is declared unconditionally but is read only
 * inside the reflectionTextureFlag block. Its w component is ignored because only .xyz is used.
 */
public class PerVertexLightShader {

    /**
     * Light is (dot(n, +Y) + 2.5) * 0.25. An upward normal gives 3.5 * 0.25 = 0.875, a horizontal
     * one 0.625 and a downward one 0.375. v_normal is normalized first, which keeps the dot in
     * [-1, 1] and the base light in [0.375, 0.875]. Emissive rgb is added after that; max clamps
     * only at zero, so a positive emissive can push a channel above 1. For fresnel, camDir points
     * from the vertex to the camera, and its clamped dot with the normal is 1 when facing the
     * camera and 0 at grazing or back-facing angles. With HBMModelFlag and shininessFlag, fresnel
     * 0.8 and shininess 0.25 give 0.6.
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
            "#ifdef emissiveColorFlag                                                           \n" +
            "    uniform vec4 u_emissiveColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef specularColorFlag                                                           \n" +
            "    uniform vec4 u_specularColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessFlag                                                               \n" +
            "    uniform float u_shininess;                                                     \n" +
            "#endif                                                                             \n" +
            "uniform vec4 u_cameraPosition;          \n" +
            "uniform vec3 u_cameraDirection;        \n" +
            "uniform vec3 u_cameraUp;                      \n" +
            "uniform vec3 u_cameraRight;                \n" +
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
            "varying vec4 v_lightColor;                                                 \n" +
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
            "void main(){                                                               \n" +
            ShaderSnippets.DIFFUSE_UV +
            ShaderSnippets.SPECULAR_UV +
            ShaderSnippets.AMBIENT_UV +
            ShaderSnippets.NORMAL_UV +
            ShaderSnippets.SECOND_NORMAL_UV +
            ShaderSnippets.ALPHA_MASK_UV +
            ShaderSnippets.VERTEX_MAIN_COMMON +
            "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                  \n" +
            "    v_position = worldPos.xyz;                                             \n" +
            "    v_normal = normalize(u_normalMatrix * a_normal);                       \n" +
            "    #if defined(tangentFlag)                                               \n" +
            "        v_tangent = u_normalMatrix * a_tangent;                            \n" +
            "    #endif                                                                 \n" +
            "    float light = (dot(v_normal, vec3(0.0, 1.0, 0.0)) + 2.5) * 0.25;       \n" +
            "    vec3 lightColor = vec3(light, light, light);                           \n" +
            "    #ifdef emissiveColorFlag                                               \n" +
            "        lightColor += u_emissiveColor.xyz;                                 \n" +
            "    #endif                                                                 \n" +
            "    v_lightColor.rgb = max(lightColor, 0.0);                               \n" +
            "    v_lightColor.a = 0.0;                                                  \n" +
            "    #ifdef reflectionTextureFlag                                           \n" +
            "        vec3 camDir = normalize(u_cameraPosition.xyz - worldPos.xyz);      \n" +
            "        float fresnel = max(0.0, dot(camDir, v_normal));                   \n" +
            "        #if defined(HBMModelFlag) && defined(shininessFlag)                \n" +
            "            fresnel *= (1.0 - u_shininess);                                \n" +
            "        #endif                                                             \n" +
              "        v_lightColor.a = fresnel;                                          \n" +
            "    #endif                                                                 \n" +
            "    gl_Position = u_projViewTrans * worldPos;                              \n" +
            "}                                                                          \n";
}
