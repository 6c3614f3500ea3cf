/*
 * Builds a table of three GLSL shader programs, one per rendering quality, and hands them out on
 * request. The constructor fills the public map with LOW, MEDIUM and HIGH entries. Each entry
 * pairs a vertex shader source from the graphics package with an inline fragment shader string,
 * and getConfig only looks entries up. Each fragment shader is switched by preprocessor flags such
 * as diffuseTextureFlag or HBMModelFlag, so whoever compiles it must define the matching flags and
 * supply the uniforms and varyings those flags enable. The three tiers differ mainly in where
 * lighting, normals and fresnel are computed: per vertex or per pixel.
 */
package app.shader2;

import java.util.EnumMap;
import java.util.Map;
import shaders.Shader2;
import app.scene7.SceneManager.Quality;
import graphics.shaders.BasicVertexShader;
import graphics.shaders.PerVertexLightShader;
import graphics.shaders.SphereMapVertexShader;

/**
 * Provides the fragment shader to use, depending on the rendering quality.
 */
public class QualityShaderProvider implements ShadingSource {
    /**
     * Shared state: the constructor writes every entry and getConfig only reads. The field is
     * public and not final, so any code holding the provider can replace or remove entries, or the
     * whole map, and getConfig answers from whatever the map holds at call time. Removing a key
     * makes getConfig throw rather than return null. Each entry's key matches the Quality passed
     * as the first Shader2 argument, but that pairing is kept by hand in the constructor and
     * nothing checks it.
     */
    public Map<Quality, Shader2> shadersByQuality;

    /**
     * Builds all three Shader2 objects eagerly, so each provider holds its own instances. In the
     * HIGH shader, light is (dot(normal, -u_light_direction) + 2.5) * 0.25, so a normal facing the
     * light gives 0.875, one at right angles gives 0.625 and one facing away gives 0.375, never
     * black. Emissive color is added and the sum is clamped to [0, 1] before it multiplies the
     * base color. HIGH starts finalColor at white rather than zero, and its alpha test compares
     * against u_alphaTest before alpha is forced to 1.0 for non-blended materials. It clamps the
     * output to [0, 1].
     */
    public QualityShaderProvider() {
        // EnumMap keys on the Quality enum directly. Every fragment shader follows the same order:
        // base color, opacity, lighting, saturation (mix toward luminance-weighted grey), contrast
        // (mix toward 0.5 grey), additive u_luminosity, fake reflection, ambient texture, alpha
        // mask, then alpha handling. With u_saturation = 1 and u_contrast = 1 the color passes
        // unchanged, while u_contrast = 0 gives flat 0.5 grey before luminosity is added. In LOW,
        // light color, sphere-map offset and fresnel all arrive as varyings. Its non-HBM
        // reflection also takes alpha from the green channel, not from the color mean.
        shadersByQuality = new EnumMap<Quality, Shader2>(Quality.class);

        // Low quality: sphere map and fresnel come from the vertex shader
        shadersByQuality.put(Quality.LOW, new Shader2(
            Quality.LOW,
            SphereMapVertexShader.source,
            "#ifdef GL_ES                                                                       \n" +
            "    precision highp float;                                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    uniform sampler2D u_diffuseTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    uniform sampler2D u_specularTexture;                                           \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    uniform sampler2D u_ambientTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionTextureFlag                                                       \n" +
            "    uniform sampler2D u_reflectionTexture;                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform sampler2D u_alphaMask;                                                 \n" +
            "#endif                                                                             \n" +
            "uniform vec2 u_screenSize;                  \n" +
            "#ifdef diffuseColorFlag                                                            \n" +
            "    uniform vec4 u_diffuseColor;                                                   \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionColorFlag                                                         \n" +
            "    uniform vec4 u_reflectionColor;                                                \n" +
            "#endif                                                                             \n" +
            "#ifdef specularColorFlag                                                           \n" +
            "    uniform vec4 u_specularColor;                                                  \n" +
            "#endif                                                                             \n" +
            "uniform float u_opacity;                       \n" +
            "#ifdef shininessFlag                                                               \n" +
            "    uniform float u_shininess;                                                     \n" +
            "#endif                                                                             \n" +
            "uniform vec3 u_luminosity;                  \n" +
            "uniform float u_contrast;                     \n" +
            "uniform float u_saturation;                 \n" +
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
            "void main() {                                                              \n" +
            "    vec4 finalColor = vec4(0.0);                                           \n" +
            "    #ifdef diffuseTextureFlag                                              \n" +
            "        vec4 diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);    \n" +
            "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)            \n" +
            "            finalColor = diffuseTexture;                                   \n" +
            "        #else                                                              \n" +
            "            finalColor = diffuseTexture*u_diffuseColor;                    \n" +
            "        #endif                                                             \n" +
            "    #elif defined(diffuseColorFlag)                                        \n" +
            "        finalColor = u_diffuseColor;                                       \n" +
            "        #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))\n" +
            "            finalColor.xyz += u_specularColor.xyz;                         \n" +
            "            finalColor.xyz /= 2.0;                                         \n" +
            "        #endif                                                             \n" +
            "    #endif                                                                 \n" +
            "    finalColor.w *= u_opacity;                                             \n" +
            "    finalColor.xyz *= v_lightColor;                                        \n" +
            "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                          \n" +
            "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                   \n" +
            "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                  \n" +
            "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);          \n" +
            "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                  \n" +
            "    finalColor.rgb += u_luminosity;                                        \n" +
            "    #ifdef reflectionTextureFlag                                           \n" +
            "        #ifdef specularTextureFlag                                         \n" +
            "            vec4 specularTexture;                                          \n" +
            "            specularTexture = texture2D(u_specularTexture, v_specularUV);  \n" +
            "        #endif                                                             \n" +
            "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space\n" +
            "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + v_sphereMap * 0.5; \n" +
            "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);\n" +
            "        #ifdef reflectionColorFlag                                         \n" +
            "            reflection.xyz *= u_reflectionColor.xyz;                       \n" +
            "        #endif                                                             \n" +
            "        #ifdef specularTextureFlag                                         \n" +
            "            reflection *= specularTexture;                                 \n" +
            "        #endif                                                             \n" +
            "        #ifdef HBMModelFlag                                                \n" +
            "            #if defined(specularColorFlag) && !defined(specularTextureFlag)\n" +
            "                reflection.xyz *= u_specularColor.xyz;                     \n" +
            "            #endif                                                         \n" +
            "            #ifdef shininessFlag                                           \n" +
            "                finalColor.xyz += reflection.xyz*v_fresnel*u_shininess;    \n" +
            "            #else                                                          \n" +
            "                finalColor.xyz += reflection.xyz*v_fresnel;                \n" +
            "            #endif                                                         \n" +
            "        #else                                                              \n" +
            "            reflection.w = reflection.y;                                   \n" +
            "            finalColor += reflection*(1.0- v_fresnel);                     \n" +
            "        #endif                                                             \n" +
            "    #endif                                                                 \n" +
            "    #ifdef ambientTextureFlag                                              \n" +
            "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;    \n" +
            "    #endif                                                                 \n" +
            "    #ifdef alphaMaskFlag                                                   \n" +
            "        finalColor.w = texture2D(u_alphaMask,v_alphaMaskUV).w;             \n" +
            "    #endif                                                                 \n" +
            "    #ifndef blendedFlag                                                    \n" +
            "        finalColor.w = 1.0;                                                \n" +
            "    #endif                                                                 \n" +
            "    #ifdef alphaTestFlag                                                   \n" +
            "        if (finalColor.w < 0.5)                                            \n" +
            "            discard;                                                       \n" +
            "    #endif                                                                 \n" +
            "    gl_FragColor = finalColor;                                             \n" +
            "}                                                                          \n"
        ));

        // MEDIUM takes light color per vertex, with fresnel packed into v_lightColor.a, but
        // rebuilds the normal per pixel. With tangents, the tangent is orthogonalised against the
        // normal, and the normal map is mapped through that frame. A bump map then repeats the
        // same step around the first mapped normal. The reflection lookup maps the fragment to
        // [-1, 1], flips y, adds half the screen-space normal and samples at 0.5 + reflUV * 0.33.
        // A centred pixel facing the camera samples (0.5, 0.5). Non-HBM alpha is the color mean: a
        // reflection of (0.9, 0.6, 0.3) gives w = 0.594, added with weight 1 - fresnel.
        shadersByQuality.put(Quality.MEDIUM, new Shader2(
            Quality.MEDIUM,
            PerVertexLightShader.source,
            "#ifdef GL_ES                                                                       \n" +
            "    precision highp float;                                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    uniform sampler2D u_diffuseTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    uniform sampler2D u_specularTexture;                                           \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    uniform sampler2D u_ambientTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionTextureFlag                                                       \n" +
            "    uniform sampler2D u_reflectionTexture;                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    uniform sampler2D u_normalTexture;                                             \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    uniform sampler2D u_secondNormalTexture;                               \n" +
            "#endif                                                                     \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform sampler2D u_alphaMask;                                                 \n" +
            "#endif                                                                             \n" +
            "uniform vec3 u_cameraUp;                      \n" +
            "uniform vec4 u_cameraPosition;          \n" +
            "uniform vec3 u_cameraRight;                \n" +
            "uniform vec2 u_screenSize;                  \n" +
            "#ifdef diffuseColorFlag                                                            \n" +
            "    uniform vec4 u_diffuseColor;                                                   \n" +
            "#endif                                                                             \n" +
            "#ifdef specularColorFlag                                                           \n" +
            "    uniform vec4 u_specularColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessFlag                                                               \n" +
            "    uniform float u_shininess;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionColorFlag                                                         \n" +
            "    uniform vec4 u_reflectionColor;                                                \n" +
            "#endif                                                                             \n" +
            "uniform float u_opacity;                       \n" +
            "uniform vec3 u_luminosity;                  \n" +
            "uniform float u_contrast;                     \n" +
            "uniform float u_saturation;                 \n" +
            "varying vec3 v_position;                      \n" +
            "varying vec3 v_normal;                          \n" +
            "#ifdef tangentFlag                                                                 \n" +
            "    varying vec3 v_tangent;                                                        \n" +
            "#endif                                                                             \n" +
            "varying vec4 v_lightColor;                                                 \n" + //color per vertex, w : fresnel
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
            "void main()                                                                \n" +
            "{                                                                          \n" +
            "    vec3 camDir = normalize(u_cameraPosition.xyz - v_position);            \n" +
            "    vec4 finalColor = vec4(0.0);                                           \n" +
            "    #ifdef diffuseTextureFlag                                              \n" +
            "        vec4 diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);    \n" +
            "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)            \n" +
            "            finalColor = diffuseTexture;                                   \n" +
            "        #else                                                              \n" +
            "            finalColor = diffuseTexture*u_diffuseColor;                    \n" +
            "        #endif                                                             \n" +
            "    #elif defined(diffuseColorFlag)                                        \n" +
            "        finalColor = u_diffuseColor;                                       \n" +
            "        #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))\n" +
            "            finalColor.xyz += u_specularColor.xyz;                         \n" +
            "            finalColor.xyz /= 2.0;                                         \n" +
            "        #endif                                                             \n" +
            "    #endif                                                                 \n" +
            "    finalColor.w *= u_opacity;                                             \n" +
            "    finalColor.xyz *= v_lightColor.rgb;                                    \n" +
            //Normals
            "    #if defined(tangentFlag)                                                                                           \n" +
            "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                                       \n" +
            "            vec3 B = cross(v_normal, T);                                                                               \n" +
            "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                                \n" +
            "           #ifdef normalTextureFlag // use normalmap                                                                   \n" +
            "               vec3 texN = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0);                          \n" +
            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
            "               #ifdef bumpTextureFlag                                                                                  \n" +
            "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                            \n" +
            "                       vec3 newTan = normalize(cross(newBiTan, normal));                                               \n" +
            "                       tsb = mat3(newTan, -newBiTan, normal);                                                          \n" +
            "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);           \n" +
            "                       normal = tsb * texN;                                                                            \n" +
            "               #endif                                                                                                  \n" +
            "           #elif defined(bumpTextureFlag)                                                                              \n" +
            "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);              \n" +
            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
            "           #else                                                                                                       \n" +
            "               vec3 normal = normalize(v_normal);                                                                      \n" +
            "           #endif                                                                                                      \n" +
            "    #elif defined(normalTextureFlag)                                       \n" +
            "        vec3 normal = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0).xyz;\n" +
            "    #else                                                                  \n" +
            "        vec3 normal = normalize(v_normal); //interpolated, so normalized is preferable\n" +
            "    #endif                                                                 \n" +
            //Luminosity and contrast
            "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                          \n" +
            "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                   \n" +
            "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                  \n" +
            "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);          \n" +
            "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                  \n" +
            "    finalColor.rgb += u_luminosity;                                        \n" +
            //Fake reflection/specular
            "    #ifdef reflectionTextureFlag                                           \n" +
            "        #ifdef specularTextureFlag                                         \n" +
            "            vec4 specularTexture;                                          \n" +
            "            specularTexture = texture2D(u_specularTexture, v_specularUV);  \n" +
            "        #endif                                                             \n" +
            "        vec2 sphereMap = -vec2(dot(u_cameraRight, normal), dot(u_cameraUp, normal));//normal in screen space\n" +
            "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space\n" +
            "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + sphereMap * 0.5;   \n" +
            "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);\n" +
            "        #ifdef reflectionColorFlag                                         \n" +
            "            reflection.xyz *= u_reflectionColor.xyz; //does not affect alpha (xyz)\n" +
            "        #endif                                                             \n" +
            "        #ifdef specularTextureFlag                                         \n" +
            "            reflection *= specularTexture; //mask of the specular          \n" +
            "        #endif                                                             \n" +
            "        #ifdef HBMModelFlag                                                \n" +
            "            #if defined(specularColorFlag) && !defined(specularTextureFlag)\n" +
            "                reflection.xyz *= u_specularColor.xyz;                     \n" +
            "            #endif                                                         \n" +
            "            #ifdef shininessFlag                                           \n" +
            "                finalColor.xyz += reflection.xyz * v_lightColor.a *u_shininess;\n" +
            "            #else                                                          \n" +
            "                finalColor.xyz += reflection.xyz * v_lightColor.a ;        \n" +
            "            #endif                                                         \n" +
            "        #else                                                              \n" +
            "            reflection.w = (reflection.x + reflection.y + reflection.z)*0.33;//compute the opacity from the color mean\n" +
            "            finalColor += reflection*(1.0 - v_lightColor.a);               \n" +
            "        #endif                                                             \n" +
            "    #endif                                                                 \n" +
            "    #ifdef ambientTextureFlag                                              \n" +
            "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;    \n" +
            "    #endif                                                                 \n" +
            "    #ifdef alphaMaskFlag                                                   \n" +
            "        finalColor.w = texture2D(u_alphaMask, v_alphaMaskUV).w;            \n" +
            "    #endif                                                                 \n" +
            "    #ifndef blendedFlag                                                    \n" +
            "        finalColor.w = 1.0;                                                \n" +
            "    #endif                                                                 \n" +
            "    #ifdef alphaTestFlag                                                   \n" +
            "        if (finalColor.w < 0.5)                                            \n" +
            "            discard;                                                       \n" +
            "    #endif                                                                 \n" +
            "    gl_FragColor = finalColor;                                             \n" +
            "}                                                                          \n"
        ));

        // High quality: lighting computed per pixel
        shadersByQuality.put(Quality.HIGH, new Shader2(
            Quality.HIGH,
            BasicVertexShader.source,
            "#ifdef GL_ES                                                                       \n" +
            "    precision highp float;                                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    uniform sampler2D u_diffuseTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    uniform sampler2D u_specularTexture;                                           \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    uniform sampler2D u_ambientTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionTextureFlag                                                       \n" +
            "    uniform sampler2D u_reflectionTexture;                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    uniform sampler2D u_normalTexture;                                             \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    uniform sampler2D u_secondNormalTexture;                               \n" +
            "#endif                                                                     \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform sampler2D u_alphaMask;                                                 \n" +
            "#endif                                                                             \n" +
            "uniform vec4 u_cameraPosition;          \n" +
            "uniform vec3 u_cameraDirection;        \n" +
            "uniform vec3 u_cameraRight;                \n" +
            "uniform vec3 u_cameraUp;                      \n" +
            "uniform vec2 u_screenSize;                  \n" +
            "#ifdef diffuseColorFlag                                                            \n" +
            "    uniform vec4 u_diffuseColor;                                                   \n" +
            "#endif                                                                             \n" +
            "#ifdef emissiveColorFlag                                                           \n" +
            "    uniform vec4 u_emissiveColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionColorFlag                                                         \n" +
            "    uniform vec4 u_reflectionColor;                                                \n" +
            "#endif                                                                             \n" +
            "#ifdef specularColorFlag                                                           \n" +
            "    uniform vec4 u_specularColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessFlag                                                               \n" +
            "    uniform float u_shininess;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef alphaTestFlag                                                               \n" +
            "    uniform float u_alphaTest;                                                     \n" +
            "#endif                                                                             \n" +
            "uniform float u_opacity;                       \n" +
            "uniform vec3 u_luminosity;                  \n" +
            "uniform float u_contrast;                     \n" +
            "uniform float u_saturation;                 \n" +
            "uniform vec3 u_light_direction;         \n" +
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
            "                                                                                                                       \n" +
            "void main() {                                                                                                          \n" +
            "    // camdir ((pixel to cam vector))                                                                                  \n" +
            "    vec3 camDir = normalize(u_cameraPosition.xyz - v_position);                                                        \n" +
            "                                                                                                                       \n" +
            "    vec4 finalColor = vec4(1.0);                                                                                       \n" +
            "    // diffuse                                                                                                         \n" +
            "    #ifdef diffuseTextureFlag                                                                                          \n" +
            "        vec4 diffuseTexture;                                                                                           \n" +
            "        diffuseTexture = texture2D(u_diffuseTexture, v_diffuseUV);                                                     \n" +
            "        #if defined(HBMModelFlag) || !defined(diffuseColorFlag)                                                        \n" +
            "            finalColor = diffuseTexture;                                                                               \n" +
            "        #else                                                                                                          \n" +
            "            finalColor = diffuseTexture*u_diffuseColor;                                                                \n" +
            "        #endif                                                                                                         \n" +
            "    #elif defined(diffuseColorFlag)                                                                                    \n" +
            "        finalColor = u_diffuseColor;                                                                                   \n" +
            "            #if defined(HBMModelFlag) && (defined(specularColorFlag) && !defined(specularTextureFlag))                 \n" +
            "                finalColor.xyz += u_specularColor.xyz;                                                                 \n" +
            "                finalColor.xyz /= 2.0;                                                                                 \n" +
            "            #endif                                                                                                     \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // opacity                                                                                                         \n" +
            "    #ifdef blendedFlag                                                                                                 \n" +
            "        finalColor.w *= u_opacity;                                                                                     \n" +
            "    #else                                                                                                              \n" +
            "        finalColor.w = 1.0;                                                                                            \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // normals                                                                                                         \n" +
            "    #if defined(tangentFlag)                                                                                           \n" +
            "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                                       \n" +  //ortho normalization
            "            vec3 B = cross(v_normal, T);                                                                               \n" +
            "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                                \n" +  //tangent space basis
            "           #ifdef normalTextureFlag // use normalmap                                                                   \n" +
            "               vec3 texN = normalize(texture2D(u_normalTexture, v_normalUV).xyz * 2.0 - 1.0);                          \n" +
            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
            "               #ifdef bumpTextureFlag                                                                                  \n" +
            "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                            \n" +
            "                       vec3 newTan = normalize(cross(newBiTan, normal));                                               \n" +
            "                       tsb = mat3(newTan, -newBiTan, normal);                                                          \n" +
            "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);           \n" +
            "                       normal = tsb * texN;                                                                            \n" +
            "               #endif                                                                                                  \n" +
            "           #elif defined(bumpTextureFlag)                                                                              \n" +
            "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);              \n" +
            "               vec3 normal = tsb * texN; //put back the pixel/normal in 3d pixel space                                 \n" +
            "           #else                                                                                                       \n" +
            "               vec3 normal = normalize(v_normal);                                                                      \n" +
            "           #endif                                                                                                      \n" +
            "    #elif defined(normalTextureFlag)                                                                                   \n" +
            "        vec3 normal = normalize(texture2D(u_normalTexture,v_normalUV).xyz * 2.0 - 1.0).xyz;                            \n" +
            "    #else                                                                                                              \n" +
            "        vec3 normal = normalize(v_normal); //interpolated, so normalized is preferable                                 \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // specular                                                                                                        \n" +
            "    #ifdef specularTextureFlag                                                                                         \n" +
            "        vec4 specularTexture;                                                                                          \n" +
            "        specularTexture = texture2D(u_specularTexture,v_specularUV);                                                   \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    float light = (dot(normal, vec3(-u_light_direction.x, -u_light_direction.y, -u_light_direction.z)) + 2.5)*0.25;    \n" +
            "    vec3 lightColor = vec3(light, light, light); //\"color\" of the light                                              \n" +
            "    #ifdef emissiveColorFlag                                                                                           \n" +
            "        lightColor += u_emissiveColor.xyz; //we add emissive                                                           \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    finalColor.rgb *= clamp(lightColor, 0.0, 1.0);//clamp : avoid saturation which would turn texture not visible      \n" +
            "                                                                                                                       \n" +
            "    //luminosity and contrast                                                                                          \n" +
            "    vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                                                                      \n" +
            "    vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                                                               \n" +
            "                                                                                                                       \n" +
            "    vec3 intensity = vec3(dot(finalColor.rgb, LumCoeff));                                                              \n" +
            "    // could substitute a uniform for this 1. and have variable saturation                                             \n" +
            "    vec3 satColor = mix(intensity, finalColor.rgb, u_saturation);                                                      \n" +
            "    finalColor.rgb = mix(AvgLumin, satColor, u_contrast);                                                              \n" +
            "                                                                                                                       \n" +
            "    // Apply brightness.                                                                                               \n" +
            "    finalColor.rgb += u_luminosity;                                                                                    \n" +
            "                                                                                                                       \n" +
            "                                                                                                                       \n" +
            "    // fake reflection/specular                                                                                        \n" +
            "    #ifdef reflectionTextureFlag                                                                                       \n" +
            "                                                                                                                       \n" +
            "        // fresnel                                                                                                     \n" +
            "        float fresnel = max(0.0, dot(camDir, normal)); //\"clamp\" 0 - 1 more efficient                                \n" +
            "                                                                                                                       \n" +
            "        #if !defined(HBMModelFlag) && defined(shininessFlag)                                                           \n" +
            "            // use shininess to control fresnel                                                                        \n" +
            "            fresnel *= (1.0 - u_shininess);                                                                            \n" +
            "        #endif                                                                                                         \n" +
            "                                                                                                                       \n" +
            "        // fake reflection texture lookup                                                                              \n" +
            "        vec2 sphereMap = -vec2(dot(u_cameraRight, normal), dot(u_cameraUp, normal));//normal in screen space           \n" +
            "        vec2 screenPos = 2.0 * gl_FragCoord.xy / u_screenSize - 1.0; //px in [ -1; 1] screen space                     \n" +
            "        vec2 reflUV = vec2(screenPos.x, -screenPos.y) + sphereMap * 0.5;                                               \n" +
            "        vec4 reflection = texture2D(u_reflectionTexture, 0.5 + reflUV * 0.33);                                         \n" +
            "        //0.33 : 0.5 of relfUV, if the screenpos is divide by 2 too, as the sphere map                                 \n" +
            "                                                                                                                       \n" +
            "        // reflectionColor                                                                                             \n" +
            "        #ifdef reflectionColorFlag                                                                                     \n" +
            "            reflection.xyz *= u_reflectionColor.xyz; //does not affect alpha (xyz)                                     \n" +
            "        #endif                                                                                                         \n" +
            "                                                                                                                       \n" +
            "        // use specular texture as mask                                                                                \n" +
            "        #ifdef specularTextureFlag                                                                                     \n" +
            "            reflection *= specularTexture; //mask of the specular                                                      \n" +
            "        #endif                                                                                                         \n" +
            "                                                                                                                       \n" +
            "        #ifdef HBMModelFlag                                                                                            \n" +
            "            #if defined(specularColorFlag) && !defined(specularTextureFlag)                                            \n" +
            "                reflection.xyz *= u_specularColor.xyz;                                                                 \n" +
            "            #endif                                                                                                     \n" +
            "            // Removed reflection on alpha, because Roomcraft use opacity as mask sometimes and                        \n" +
            "            // there is nothing to know it from the model                                                              \n" +
            "            #ifdef shininessFlag                                                                                       \n" +
            "                finalColor.xyz += reflection.xyz*fresnel*u_shininess;                                                  \n" +
            "            #else                                                                                                      \n" +
            "                finalColor.xyz += reflection.xyz*fresnel;                                                              \n" +
            "            #endif                                                                                                     \n" +
            "        #else                                                                                                          \n" +
            "            //allow that reflection block transparency. (intense reflection doesn't allow to see through)              \n" +
            "            reflection.w = (reflection.x + reflection.y + reflection.z)*0.33;//compute the opacity from the color mean \n" +
            "            finalColor += reflection*(1.0 - fresnel);                                                                  \n" +
            "        #endif                                                                                                         \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // AO                                                                                                              \n" +
            "    #ifdef ambientTextureFlag                                                                                          \n" +
            "        finalColor.xyz *= texture2D(u_ambientTexture, v_ambientUV).xyz;                                                \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "                                                                                                                       \n" +
            "    #ifdef alphaMaskFlag                                                                                               \n" +
            "        finalColor.w = texture2D(u_alphaMask,v_alphaMaskUV).w;                                                         \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // alpha test                                                                                                      \n" +
            "    #ifdef alphaTestFlag                                                                                               \n" +
            "        if (finalColor.w <= u_alphaTest)                                                                               \n" +
            "            discard;                                                                                                   \n" +
            "    #endif                                                                                                             \n" +
            "    #ifndef blendedFlag                                                                                                \n" +
            "        finalColor.w = 1.0;                                                                                            \n" +
            "    #endif                                                                                                             \n" +
            "                                                                                                                       \n" +
            "    // finish                                                                                                          \n" +
            "    gl_FragColor = clamp(finalColor, 0.0, 1.0);// clamp, in case driver doesn't do it.                                 \n" +
            "}"
        ));
    }

    /**
     * @param quality the rendering quality
     * @return the shader registered for that quality
     */
    @Override
    public Shader2 getConfig(Quality quality) {
        // EnumMap.containsKey returns false for null, so a null quality takes this path too and
        // ends in an IllegalArgumentException naming the value, rather than a
        // NullPointerException. The check also keeps callers from ever receiving null for a
        // quality whose entry was never put, or was later removed, in the public map.
        if (!shadersByQuality.containsKey(quality))
            throw new IllegalArgumentException("Unsuported resolution type : " + quality);
        // Returns the stored Shader2 itself, not a copy. Every call with the same quality on the
        // same provider yields the same instance, so changes made to it through one caller are
        // seen by all later callers.
        return shadersByQuality.get(quality);
    }
}
