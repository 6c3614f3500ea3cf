/*
 * Builds a vertex shader that lights each vertex with the same +Y-weighted formula as the
 * per-vertex light shader but outputs only an rgb light color. When reflectionTextureFlag is
 * defined it also computes sphere-map coordinates and a fresnel weight. It passes no position,
 * normal or tangent varyings and declares no normal or second-normal UV handling. The normalized
 * normal lives only as a local used for lighting and reflection. Shared snippets for diffuse,
 * specular, ambient and alpha-mask UVs are spliced into main before the lighting code.
 */
package graphics.shaders;

import shading.ShaderSnippets;

/**
 * Static holder for the shader text. Here v_lightColor is a vec3, not the vec4 of the per-vertex
 * light shader, and fresnel goes to its own v_fresnel varying instead of an alpha channel. Because
 * varyings link by name and type, a fragment stage written for the other layout would not match
 * this one. v_sphereMap and v_fresnel are declared only under reflectionTextureFlag, so they exist
 * only in variants compiled with that flag.
 */
public class SphereMapVertexShader {

    /**
     * The camera right vector is derived in the shader as normalize(cross(u_cameraUp,
     * u_cameraDirection)). The normal is projected onto that vector and onto u_cameraUp, then
     * halved. For unit, orthogonal vectors each component of v_sphereMap lies in [-0.5, 0.5]. A
     * normal equal to the right vector gives (0.5, 0), and one pointing against the view direction
     * gives (0, 0). Fresnel is the clamped cosine between the vertex-to-camera direction and the
     * normal. It is scaled by 1 - u_shininess only when both shininessFlag and HBMModelFlag are
     * defined. A straight-down normal lights to (-1 + 2.5) * 0.25 = 0.375.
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
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform vec4 u_alphaMaskUVTransform;                                           \n" +
            "#endif                                                                             \n" +
            "varying vec3 v_lightColor;                                                         \n" +
            "#ifdef reflectionTextureFlag                                               \n" +
            "    varying vec2 v_sphereMap;                                              \n" +
            "    varying float v_fresnel;                                               \n" +
            "#endif                                                                     \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    varying vec2 v_diffuseUV;                                                      \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    varying vec2 v_specularUV;                                                     \n" +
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
			ShaderSnippets.ALPHA_MASK_UV +
            ShaderSnippets.VERTEX_MAIN_COMMON +
            "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                  \n" +
            "    vec3 normal = normalize(u_normalMatrix * a_normal);                    \n" +
            "    float light = (dot(normal, vec3(0.0, 1.0, 0.0)) + 2.5) * 0.25;         \n" +
            "    vec3 lightColor = vec3(light, light, light);                           \n" +
            "    #ifdef emissiveColorFlag                                               \n" +
            "        lightColor += u_emissiveColor.xyz;                                 \n" +
            "    #endif                                                                 \n" +
            "    v_lightColor = max(lightColor, 0.0);                                   \n" +
            "    #ifdef reflectionTextureFlag                                           \n" +
            "        vec3 cameraRight = normalize(cross(u_cameraUp.xyz, u_cameraDirection.xyz));\n" +
            "        v_sphereMap = vec2(dot(cameraRight, normal), dot(u_cameraUp, normal)) * 0.5;\n" +
            "        vec3 camDir = normalize(u_cameraPosition.xyz - worldPos.xyz);      \n" +
            "        float fresnel = max(0.0, dot(camDir, normal));                     \n" +
            "        #if defined(shininessFlag) && defined(HBMModelFlag)                \n" +
            "            fresnel *= (1.0 - u_shininess);                                \n" +
            "        #endif                                                             \n" +
            "        v_fresnel = fresnel;                                               \n" +
            "    #endif                                                                 \n" +
            "    gl_Position = u_projViewTrans * worldPos;                              \n" +
            "}                                                                          \n";
}
