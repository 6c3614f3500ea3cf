/*
 * Generates the GLSL source for a physically based material shader and keeps one Shader2 per
 * rendering quality. The constructor calls buildVertexShader and buildFragmentShader once for each
 * of LOW, MEDIUM and HIGH, wraps each pair with its quality in a Shader2, and stores it in
 * byResolution, where getConfig later looks it up. Both builders assemble one long string by
 * appending fixed GLSL text and snippets taken from shared enums. Much of that text sits under
 * preprocessor flags, so the program actually compiled depends on which defines are set when it is
 * compiled. The vertex stage writes world position, normal and tangent; the fragment stage
 * rebuilds the material, lights it with up to five u_ponctualLight and five u_directionalLight
 * entries plus image-based light, and gamma-encodes the result.
 */
package app.shader2;

import common.CommonShaderCode;
import shaders.Shader2;
import app.render.shader.LightingShaderFunction;
import app.render.shader.LightingShaderStruct;
import app.render.shader.NewLightingShaderFunction;
import app.scene7.SceneManager;
import app.shader3.ShaderFunction;
import app.shader3.ShaderStruct;
import app.shader3.TextureSampler;
import vertex.VertexUvSetters;

import java.util.EnumMap;
import java.util.Map;

/**
 * Implements ShadingSource by serving prebuilt Shader2 instances keyed by SceneManager.Quality.
 * The GLSL text comes from static builders that read no instance state, so they can also be called
 * without a provider.
 */
public class DefaultShaderProvider implements ShadingSource {

    /**
     * Filled once in the constructor with exactly three entries, LOW, MEDIUM and HIGH. EnumMap
     * keeps keys in enum order and throws on a null key passed to put. The field is public and
     * mutable, so whatever other code puts in or removes here is what getConfig returns or
     * rejects.
     */
    public Map<SceneManager.Quality, Shader2> byResolution = new EnumMap<>(SceneManager.Quality.class);

    /**
     * Each quality level gets its own Shader2 built from a fresh pair of builder calls, so the
     * source strings are generated six times in total. The entries differ in the quality value
     * handed to Shader2, while their text comes from the same builder code.
     */
    public DefaultShaderProvider() {
        byResolution.put(SceneManager.Quality.LOW, new Shader2(SceneManager.Quality.LOW, buildVertexShader(), buildFragmentShader()));
        byResolution.put(SceneManager.Quality.MEDIUM, new Shader2(SceneManager.Quality.MEDIUM, buildVertexShader(), buildFragmentShader()));
        byResolution.put(SceneManager.Quality.HIGH, new Shader2(SceneManager.Quality.HIGH, buildVertexShader(), buildFragmentShader()));
    }

    public static String buildFragmentShader() {
        // Opening preamble: highp float under GL_ES, shared constants, then samplers and vec4
        // atlas transforms declared only when their feature flag is defined. Pi and InvPi are
        // 3.14159265 and its reciprocal; Gamma is 2.4 and InvGamma is its inverse, which is used
        // for the final encoding. lightAngle1 and lightAngle2 are unit vectors built from
        // spherical angles: their squared length is sin²phi(cos²theta + sin²theta) + cos²phi = 1,
        // and with phi = Pi/3 both have y = cos(Pi/3) = 0.5.
        StringBuilder shader = new StringBuilder("#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nconst float Pi = 3.14159265;                                                   \nconst float InvPi = 0.31830988618379067154;                                    \nconst float Phi = 2.39996322973;                                               \nconst float Gamma = 2.4;                                                       \nconst float InvGamma = 1.0 / Gamma;                                            \nconst float phi = Pi / 3.0;                                                    \nconst float theta1 = 5.0 * Pi / 3.0;                                           \nconst float theta2 = 3.0 * Pi / 4.0;                                           \nconst vec3 lightAngle1 = vec3(-sin(phi)*cos(theta1), cos(phi), -sin(phi)*sin(theta1));\nconst vec3 lightAngle2 = vec3(-sin(phi)*cos(theta2), cos(phi), -sin(phi)*sin(theta2));\n#ifdef diffuseTextureFlag                                                          \n    uniform sampler2D u_diffuseTexture;                                            \n#endif                                                                             \n#ifdef diffuseTextureFlag                                                          \n    uniform vec4 u_diffuseUVAtlasTransform;                                        \n#endif                                                                             \n#ifdef metallicRoughnessTextureFlag                                                \n    uniform sampler2D u_metallicRoughnessTexture;                                  \n#endif                                                                             \n#ifdef metallicRoughnessTextureFlag                                                          \n    uniform vec4 u_metallicRoughnessUVAtlasTransform;                                        \n#endif                                                                             \n#ifdef ambientTextureFlag                                                          \n    uniform sampler2D u_ambientTexture;                                            \n#endif                                                                             \n#ifdef normalTextureFlag                                                           \n    uniform sampler2D u_normalTexture;                                             \n#endif                                                                             \n#ifdef normalTextureFlag                                                          \n    uniform vec4 u_normalUVAtlasTransform;                                        \n#endif                                                                             \n#ifdef bumpTextureFlag                                                     \n    uniform sampler2D u_secondNormalTexture;                               \n#endif                                                                     \n#ifdef emissiveTextureFlag                                                         \n    uniform sampler2D u_emissiveTexture;                                           \n#endif                                                                             \n#ifdef emissiveTextureFlag                                                          \n    uniform vec4 u_emissiveUVAtlasTransform;                                        \n#endif                                                                             \n#ifdef atlasTextureFlag                                                            \n    uniform sampler2D u_atlasTexture;                                              \n#endif                                                                             \n#ifdef atlasTextureFlag                                                            \n    uniform vec4 u_atlasUVTransform;                                               \n#endif                                                                             \n");

        // The falloff sampler and transform declarations come from TextureSampler.FALLOFF, whose
        // getter source and flag name are appended further down. Keeping the declarations first
        // makes them visible to that later code.
        shader.append(TextureSampler.FALLOFF.texture.declaration);

        // u_alphaTest, u_diffuseColor and u_emissiveColor exist only when their flags are defined.
        // main, getDiffuse and getEmissive reference them only inside matching #ifdef blocks, so a
        // flag and its uniform must stay paired.
        shader.append(String.join("", TextureSampler.FALLOFF.transform.declaration,
                "#ifdef alphaTestFlag                                                           \n    uniform float u_alphaTest;                                                 \n#endif                                                                         \n",
                "#ifdef diffuseColorFlag                                                            \n    uniform vec4 u_diffuseColor;                                                   \n#endif                                                                             \n",
                "#ifdef emissiveColorFlag                                                           \n    uniform vec4 u_emissiveColor;                                                  \n#endif                                                                             \n"));

        // The material scalars follow the same flag pattern. u_cameraPosition is a vec4, and main
        // uses only its xyz to build the view vector.
        shader.append(String.join("",
                "#ifdef roughnessFlag                                                               \n    uniform float u_roughness;                                                     \n#endif                                                                             \n",
                "#ifdef metallicFlag                                                               \n    uniform float u_metallic;                                                     \n#endif                                                                             \n",
                "uniform vec4 u_cameraPosition;          \n", "uniform vec3 u_cameraDirection;        \n"));

        // Unlike the flagged uniforms above, these camera and image adjustment uniforms are
        // declared whatever defines are set.
        shader.append(String.join("", "uniform vec3 u_cameraUp;                      \n",
                "uniform vec3 u_luminosity;                  \n", "uniform float u_contrast;                     \n",
                "uniform float u_saturation;                 \n"));

        // u_isDoubleSided is read in main as a 0/1 float. It decides whether back faces get a
        // flipped normal; see the tr computation there.
        shader.append("uniform float u_isDoubleSided;                                                 \n");

        shader.append("uniform float u_environmentCoeff;     \n");

        // Appends the shared declarations, then getDiffuse, getRoughness and getMetallic.
        // getTexPosition picks an atlas slot from the red channel of u_atlasTexture scaled by
        // u_nbTextureAtlas, then floors it and clamps it to [0, count-1]. With 4 slots, r = 0.6
        // gives 2.4 and slot 2, while r = 1.0 gives 4, which is clamped to 3; without
        // atlasTextureFlag the slot is 0. getDiffuse multiplies texture by colour when both flags
        // are set, uses whichever one exists otherwise, and falls back to opaque black. Roughness
        // is the texture's green channel and metallic its blue, each defaulting to 1.0 and
        // multiplied by its uniform: blue 0.5 with u_metallic 0.8 gives 0.4.
        shader.append(String.join("", CommonShaderCode.declarations,
                "#ifndef ATLAS_TRANSFORM                                                                \n#define ATLAS_TRANSFORM                                                        \nuniform float u_nbTextureAtlas;                                                \nfloat getTexPosition() {                                                       \n   #ifdef atlasTextureFlag                                                     \n       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n   #else                                                                       \n       return 0.0;                                                             \n   #endif                                                                      \n}                                                                              \nvec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n   #ifdef atlasTextureFlag                                                     \n       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n   #else                                                                       \n       return texPos;                                                          \n   #endif                                                                      \n}                                                                              \n#endif                                                                         \nvec4 getDiffuse() {                                                                                            \n    #if defined(diffuseTextureFlag) && defined(diffuseColorFlag)                                               \n        vec4 diffuse = texture2D(                                                                              \n            u_diffuseTexture,                                                                                  \n            getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition())                                           \n        ) * u_diffuseColor;                                                                                    \n    #elif defined(diffuseTextureFlag)                                                                          \n        vec4 diffuse = texture2D(u_diffuseTexture, getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition()));  \n    #elif defined(diffuseColorFlag)                                                                            \n        vec4 diffuse = u_diffuseColor;                                                                         \n    #else                                                                                                      \n        vec4 diffuse = vec4(vec3(0.), 1.);                                                                     \n    #endif                                                                                                     \n    return diffuse;                                                                                            \n}                                                                                                              \n",
                "#ifndef ATLAS_TRANSFORM                                                                \n#define ATLAS_TRANSFORM                                                        \nuniform float u_nbTextureAtlas;                                                \nfloat getTexPosition() {                                                       \n   #ifdef atlasTextureFlag                                                     \n       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n   #else                                                                       \n       return 0.0;                                                             \n   #endif                                                                      \n}                                                                              \nvec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n   #ifdef atlasTextureFlag                                                     \n       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n   #else                                                                       \n       return texPos;                                                          \n   #endif                                                                      \n}                                                                              \n#endif                                                                         \nfloat getRoughness() {                                                                                         \n    #ifdef metallicRoughnessTextureFlag                                                                        \n        float roughness = texture2D(u_metallicRoughnessTexture, getAtlasPosition(v_metallicRoughnessUV, u_metallicRoughnessUVAtlasTransform, getTexPosition())).g;                      \n    #else                                                                                                      \n        float roughness = 1.0;                                                                                 \n    #endif                                                                                                     \n    #if defined(roughnessFlag)                                                                                 \n        roughness *= u_roughness;                                                                              \n    #endif                                                                                                     \n    return roughness;                                                                                          \n}                                                                                                              \n",
                "float getMetallic() {                                                                                          \n    #ifdef metallicRoughnessTextureFlag                                                                \n        float metallic = texture2D(u_metallicRoughnessTexture, getAtlasPosition(v_metallicRoughnessUV, u_metallicRoughnessUVAtlasTransform, getTexPosition())).b;               \n    #else                                                                                              \n        float metallic = 1.0;                                                                          \n    #endif                                                                                             \n    #if defined(metallicFlag)                                                                          \n        metallic *= u_metallic;                                                                        \n    #endif                                                                                             \n    return metallic;                                                                                   \n}                                                                                                      \n"));

        // getAtlasPosition keeps only the fractional part of the UV and maps it into the chosen
        // slot as position * xy + fract(uv) * zw. Slot 2, transform (0.25, 0, 0.25, 1) and uv
        // (1.3, 0.5) give (0.5 + 0.075, 0.5) = (0.575, 0.5). Without atlasTextureFlag the UV
        // passes through unchanged. getEmissive follows getDiffuse's pattern on rgb only and
        // defaults to black, so materials with neither emissive flag add no emission.
        shader.append("#ifndef ATLAS_TRANSFORM                                                                \n#define ATLAS_TRANSFORM                                                        \nuniform float u_nbTextureAtlas;                                                \nfloat getTexPosition() {                                                       \n   #ifdef atlasTextureFlag                                                     \n       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n   #else                                                                       \n       return 0.0;                                                             \n   #endif                                                                      \n}                                                                              \nvec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n   #ifdef atlasTextureFlag                                                     \n       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n   #else                                                                       \n       return texPos;                                                          \n   #endif                                                                      \n}                                                                              \n#endif                                                                         \nvec3 getEmissive() {                                                                                           \n    #if defined(emissiveTextureFlag) && defined(emissiveColorFlag)                                             \n        vec3 emissive = texture2D(                                                                             \n            u_emissiveTexture,                                                                                 \n            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())                                         \n        ).rgb * u_emissiveColor.rgb;                                                                           \n    #elif defined(emissiveTextureFlag)                                                                         \n        vec3 emissive = texture2D(                                                                             \n            u_emissiveTexture,                                                                                 \n            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())).rgb;                                   \n     #elif defined(emissiveColorFlag)                                                                          \n        vec3 emissive = u_emissiveColor.rgb;                                                                   \n     #else                                                                                                     \n        vec3 emissive = vec3(0.);                                                                              \n     #endif                                                                                                    \n     return emissive;                                                                                          \n}                                                                                                              \n");

        // The ambient term samples its texture at v_ambientUV without the atlas mapping and
        // defaults to white. Without ambientTextureFlag, the multiplication by ambient in main
        // leaves the lit colour unchanged.
        shader.append("vec3 getAmbient() {                                                                                            \n#ifdef ambientTextureFlag                                                                                      \n    return texture2D(u_ambientTexture, v_ambientUV).rgb;                                                       \n#else                                                                                                          \n    return vec3(1.0);                                                                                          \n#endif                                                                                                         \n}                                                                                                              \n");

        // main later calls this getter through TextureSampler.FALLOFF.getter.name, so its
        // definition must be appended before main.
        shader.append(TextureSampler.FALLOFF.getter.source);

        // SQUARE, ROTATE_VECTOR and POW_FIVE are shared utility functions whose GLSL comes from
        // ShaderFunction. They are appended ahead of the lighting definitions so that any of those
        // may call them.
        shader.append(ShaderFunction.ShaderUtilityFunction.SQUARE.define());

        shader.append(ShaderFunction.ShaderUtilityFunction.ROTATE_VECTOR.define());

        shader.append(ShaderFunction.ShaderUtilityFunction.POW_FIVE.define());

        // srgb_to_linear applies the piecewise sRGB decode to each channel. Values up to 0.04045
        // are divided by 12.92, so 0.02 becomes about 0.00155; larger values use ((c + 0.055) /
        // 1.055)^2.4, so 0.5 becomes about 0.214. The vec3 overload is declared after the float
        // version it calls.
        shader.append("float srgb_to_linear(float c) {                                                \n    float lin = c <= 0.04045 ? c/12.92 : pow(((c+0.055)/1.055), 2.4);          \n    return lin;                                                                \n}                                                                              \nvec3 srgb_to_linear(vec3 c) {                                                  \n    return vec3(srgb_to_linear(c.x), srgb_to_linear(c.y), srgb_to_linear(c.z));\n}                                                                              \n");

        // The first copy of this atlas block, inside the getDiffuse text, defines ATLAS_TRANSFORM,
        // so this copy and the other repeats compile to nothing. Without the guard they would be
        // duplicate definitions and compilation would fail. If the earlier copies are removed,
        // this one becomes the copy that defines the helpers getNormalPBR calls.
        shader.append("#ifndef ATLAS_TRANSFORM                                                                \n#define ATLAS_TRANSFORM                                                        \nuniform float u_nbTextureAtlas;                                                \nfloat getTexPosition() {                                                       \n   #ifdef atlasTextureFlag                                                     \n       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n   #else                                                                       \n       return 0.0;                                                             \n   #endif                                                                      \n}                                                                              \nvec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n   #ifdef atlasTextureFlag                                                     \n       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n   #else                                                                       \n       return texPos;                                                          \n   #endif                                                                      \n}                                                                              \n#endif                                                                         \n");

        // getNormalPBR turns the interpolated normal into a shading normal. With a normal map and
        // tangents, it orthogonalises v_tangent against v_normal, builds the T, B, N matrix, and
        // maps texel values from [0,1] to [-1,1] before transforming them. Without tangents it
        // builds a frame from a fixed up axis, switching from z to x when |v_normal.z| is 0.999 or
        // more so the cross product never collapses to zero length. With bumpTextureFlag a second
        // map is applied in a frame rebuilt around the first result, or around the geometric
        // normal if there is no normal map. With neither flag, v_normal is used. Every path
        // returns a normalised vector.
        shader.append("vec3 getNormalPBR() {                                                          \n    vec3 normal;                                                               \n    #if defined(normalTextureFlag)                                             \n        #if defined(tangentFlag)                                               \n            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);\n            vec3 B = cross(v_normal, T);                                       \n            mat3 tsb = mat3(T, B, normalize(v_normal));                        \n            vec3 texN = normalize(texture2D(                                   \n                u_normalTexture,                                               \n                getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())         \n            ).xyz * 2.0 - 1.0);                                                \n            normal = tsb * texN;                                               \n               #ifdef bumpTextureFlag                                          \n                       vec3 newBiTan = normalize(cross(normal, v_tangent));    \n                       vec3 newTan = normalize(cross(newBiTan, normal));       \n                       tsb = mat3(newTan, -newBiTan, normal);                  \n                       texN = normalize(texture2D(                             \n                            u_secondNormalTexture,                             \n                            v_secondNormalUV).xyz * 2.0 - 1.0);                \n                       normal = tsb * texN;                                    \n               #endif                                                          \n        #else                                                                  \n           vec3 up = abs(v_normal.z) < 0.999 ? vec3(0.0, 0.0, 1.0) : vec3(1.0, 0.0, 0.0);\n           vec3 X  = normalize(cross(up, v_normal));                           \n           vec3 Y  = normalize(cross(v_normal, X));                            \n           mat3 tsb = mat3(X, -Y, normalize(v_normal));                        \n           vec3 texN = normalize(texture2D(                                    \n               u_normalTexture,                                                \n               getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())          \n           ).xyz * 2.0 - 1.0);                                                 \n           normal = tsb * texN;                                                \n               #ifdef bumpTextureFlag                                          \n                       vec3 newBiTan = normalize(cross(normal, X));            \n                       vec3 newTan = normalize(cross(newBiTan, normal));       \n                       tsb = mat3(newTan, -newBiTan, normal);                  \n                       texN = normalize(texture2D(                             \n                           u_secondNormalTexture,                              \n                           v_secondNormalUV).xyz * 2.0 - 1.0                   \n                       );                                                      \n                       normal = tsb * texN;                                    \n               #endif                                                          \n        #endif                                                                 \n    #elif defined(bumpTextureFlag)                                             \n        #if defined(tangentFlag)                                               \n           vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);\n           vec3 B = cross(v_normal, T);                                        \n           mat3 tsb = mat3(T, B, normalize(v_normal));                         \n        #else                                                                  \n           vec3 up = abs(v_normal.z) < 0.999 ? vec3(0.0, 0.0, 1.0) : vec3(1.0, 0.0, 0.0);\n           vec3 X  = normalize(cross(up, v_normal));                           \n           vec3 Y  = normalize(cross(v_normal, X));                            \n           mat3 tsb = mat3(X, -Y, normalize(v_normal));                        \n        #endif                                                                 \n        vec3 texN = normalize(                                                 \n           texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0  \n        );                                                                     \n       normal = tsb * texN;                                                    \n    #else                                                                      \n        normal = v_normal;                                                     \n    #endif                                                                     \n    return normalize(normal);                                                  \n}                                                                              \n");

        // Struct definitions go in before any uniform or function that uses the type, which is why
        // u_iblLight is declared right after its struct.
        shader.append(LightingShaderStruct.IBL_LIGHT_STRUCT.define());

        shader.append("uniform ").append(LightingShaderStruct.IBL_LIGHT_STRUCT.var("u_iblLight")).append(";\n");

        // MATERIAL_INPUT, FRAGMENT_DATA_INPUT and LIGHT_CALCULATION_OUTPUT are the types of the
        // material, pos and result variables that main declares and passes to the lighting calls.
        // They are therefore defined ahead of both the lighting functions and main.
        shader.append(ShaderStruct.MATERIAL_INPUT.define());

        shader.append(ShaderStruct.FRAGMENT_DATA_INPUT.define());

        shader.append(ShaderStruct.LIGHT_CALCULATION_OUTPUT.define());

        shader.append(ShaderFunction.LINEARISE_ROUGH.define());

        shader.append(LightingShaderStruct.PONCTUAL_LIGHT_STRUCT.define());

        // u_ponctualLight is a fixed array of 5 with a separate count, u_nbPonctualLight. The
        // loops in main test iter against that count, so a count above 5 still processes only 5
        // entries and a count of 0 processes none.
        shader.append("uniform int u_nbPonctualLight;                                                 \nuniform ")
                .append(LightingShaderStruct.PONCTUAL_LIGHT_STRUCT.var("u_ponctualLight[5]")).append(";\n");

        // Directional lights use the same layout: a struct, an array of 5, and the count
        // u_nbDirectionalLight.
        shader.append(LightingShaderStruct.DIRECTIONAL_LIGHT_STRUCT.define());

        shader.append("uniform int u_nbDirectionalLight;                                              \nuniform ")
                .append(LightingShaderStruct.DIRECTIONAL_LIGHT_STRUCT.var("u_directionalLight[5]")).append(";\n");

        // Both lighting variants are built as plain strings and both are written into the source;
        // the preprocessor keeps one. The 2.1 set uses FRESNEL_SCHLICK, isotropic GGX and
        // Smith-Schlick terms with the NewLightingShaderFunction entries. Within each set, the
        // helper terms are concatenated before the lighting functions, so declarations stay ahead
        // of any call.
        String newShaderLight = ShaderFunction.FRESNEL_SCHLICK.define()
                + ShaderFunction.GGX_ISOTROPIC_DISTRIB.define()
                + ShaderFunction.SMITH_SCHLICK_GGX.define()
                + NewLightingShaderFunction.PONCTUAL_LIGHTING.define()
                + NewLightingShaderFunction.DIRECTIONAL_LIGHTING.define()
                + NewLightingShaderFunction.NEW_IBL_LIGHTING.define();

        // The older set pairs OLD_FRESNEL_SCHLICK, an anisotropic GTR2 distribution and a Smith
        // GGX term with the LightingShaderFunction entries. main's shader20 text calls these same
        // LightingShaderFunction entries, so the definitions and calls in each #ifdef branch line
        // up.
        String oldShaderLight = ShaderFunction.OLD_FRESNEL_SCHLICK.define()
                + ShaderFunction.GTR2_ANISOTROPIC_DISTRIB.define()
                + ShaderFunction.SMITH_GGX_GEOMETRY_TERM.define()
                + LightingShaderFunction.PONCTUAL_LIGHTING.define()
                + LightingShaderFunction.DIRECTIONAL_LIGHTING.define()
                + LightingShaderFunction.IBL_LIGHTING.define();

        // the lighting variant is chosen by the SHADER_VERSION_21 define
        shader.append("#ifdef SHADER_VERSION_21\n" + newShaderLight + "\n#else\n" + oldShaderLight + "\n#endif\n");

        // main first fills pos with the view vector, normal and tangent frame. The append that
        // follows begins with the ';' that ends this declaration, so the two appends must stay
        // adjacent.
        shader.append("void main() {                                                                  \n   ")
                .append(ShaderStruct.FRAGMENT_DATA_INPUT.var("pos"));

        // pos.V points from the fragment to the camera. tr sets the normal's sign. Double-sided
        // (1) and back-facing (0) gives clamp(0) = 0, so N is multiplied by -1. Double-sided and
        // front-facing gives 1, so the sign is +1. Single-sided gives at least 1, so N is never
        // flipped. With tangentFlag, the X and Y axes are built from v_tangent around the final N.
        // Otherwise the same switch of up axis at |N.z| of 0.999 keeps the cross product from
        // reaching zero.
        shader.append(";\n    pos.V          = normalize(u_cameraPosition.xyz - v_position);            \n    float tr        = clamp(1.0 - u_isDoubleSided + float(gl_FrontFacing), 0., 1.); \n    pos.N          = (2.0 * tr - 1.0) * getNormalPBR();                       \n#ifdef tangentFlag                                                             \n    pos.Y          = normalize(cross(pos.N, v_tangent));                          \n    pos.X          = normalize(cross(pos.Y, pos.N));                                  \n#else                                                                          \n    vec3 up         = abs(pos.N.z) < 0.999 ? vec3(0.0, 0.0, 1.0) : vec3(1.0, 0.0, 0.0);\n    pos.X          = normalize(cross(up, pos.N));                                 \n    pos.Y          = normalize(cross(pos.N, pos.X));                                  \n#endif                                                                         \n");

        // material is declared here; as with pos, its closing ';' is the first character of the
        // next append.
        shader.append(ShaderStruct.MATERIAL_INPUT.var("material"));

        // Albedo rgb and emissive are decoded from sRGB before lighting, while roughness and
        // metalness are used as read. F0 blends from 0.04 at metalness 0 to the albedo colour at
        // metalness 1, so metalness 0.5 with albedo red 0.8 gives a red F0 of 0.42. The alpha test
        // discards the fragment before any lighting runs, and it compares albedo alpha, which is
        // not decoded. NdV is floored at 0.0005, so grazing and back-facing views never give zero
        // or a negative value. The append ends in '#ifdef ' so that the falloff flag name
        // completes the directive.
        shader.append(";\n    material.roughness  = getRoughness();                                         \n    material.metalness  = getMetallic();                                          \n    material.albedo     = getDiffuse();                                           \n    material.albedo.rgb       = srgb_to_linear(material.albedo.rgb);                             \n    material.F0         = mix(vec3(0.04), material.albedo.rgb, material.metalness);                 \n    material.emissive   = srgb_to_linear(getEmissive().rgb);                      \n    material.ambient    = getAmbient();                                           \n#ifdef alphaTestFlag                                                           \n    if(material.albedo.a < u_alphaTest)                                                 \n        discard;                                                               \n#endif                                                                         \n    float NdV       = max(dot(pos.N, pos.V), 0.0005);                                  \n#ifdef ");

        // The falloff colour is linearised and blended with the albedo by NdV. At NdV 1 the albedo
        // is kept; near the 0.0005 floor the falloff colour takes over; at 0.3 the result is 70%
        // falloff and 30% albedo. The texture's flag name is the #ifdef condition, so without that
        // define this block drops out.
        shader.append(TextureSampler.FALLOFF.texture.flag)
                .append("               \n    vec4 falloff = ").append(TextureSampler.FALLOFF.getter.name + "()")
                .append("; \n    falloff.rgb  = srgb_to_linear(falloff.rgb);                                \n    material.albedo.rgb   = mix(falloff.rgb, material.albedo.rgb, NdV);                          \n#endif                                                                         \n   ");

        // result is handed to every lighting call, and the final colour reads both of its fields.
        shader.append(ShaderStruct.LIGHT_CALCULATION_OUTPUT.var("result"));

        // Both sums are zeroed first so they hold defined values even when no light is active.
        shader.append(";\n   result.specularColor = vec3(0.0);                                           \n   result.diffuseColor = vec3(0.0);                                            \n");

        // The loops use the constant bound 5, matching the array size, and test the real count
        // inside because GLSL ES loop bounds must be constant expressions. After both light loops,
        // the diffuse sum is scaled by (1 - metalness) * albedo, so a fully metallic material
        // keeps no diffuse light from these loops.
        String shaderV21 = "   for(int iter = 0; iter < 5; ++iter) {                                       \n       if(iter < u_nbPonctualLight) {                                          \n           "
                + NewLightingShaderFunction.PONCTUAL_LIGHTING.call("u_ponctualLight[iter]", "pos", "material", "result")
                + ";\n       }                                                                       \n   }                                                                           \n   for(int iter = 0; iter < 5; ++iter) {                                       \n       if(iter < u_nbDirectionalLight) {                                          \n           "
                + NewLightingShaderFunction.DIRECTIONAL_LIGHTING.call("u_directionalLight[iter]", "pos", "material", "result")
                + ";\n       }                                                                       \n   }                                                                           \n   result.diffuseColor *= (1.0 - material.metalness) * material.albedo.rgb;                               \n";

        // In the 2.1 path the IBL call comes after the diffuse scaling, so whatever it adds to
        // result is not multiplied by (1 - metalness) * albedo on that line.
        String shader21 = shaderV21 + String.join("",
                NewLightingShaderFunction.NEW_IBL_LIGHTING.call("pos", "material", "result"), ";\n");

        // The older path calls IBL first, then runs the two light loops, and scales the diffuse
        // sum last, so the scaling also applies to any diffuse contribution from IBL.
        String shader20 = LightingShaderFunction.IBL_LIGHTING.call("pos", "material", "result")
                + ";\n   for(int iter = 0; iter < 5; ++iter) {                                       \n       if(iter < u_nbPonctualLight) {                                          \n           "
                + LightingShaderFunction.PONCTUAL_LIGHTING.call("u_ponctualLight[iter]", "pos", "material", "result")
                + ";\n       }                                                                       \n   }                                                                           \n   for(int iter = 0; iter < 5; ++iter) {                                       \n       if(iter < u_nbDirectionalLight) {                                          \n           "
                + LightingShaderFunction.DIRECTIONAL_LIGHTING.call("u_directionalLight[iter]", "pos", "material", "result")
                + ";\n       }                                                                       \n   }                                                                           \n   result.diffuseColor *= (1.0 - material.metalness) * material.albedo.rgb;    \n";

        // Only one of shader21 and shader20 survives preprocessing. It is chosen by the same
        // SHADER_VERSION_21 define as the function definitions appended earlier, so each branch
        // calls functions that exist in that build.
        shader.append("#ifdef SHADER_VERSION_21\n" + shader21 + "\n#else\n" + shader20 + "\n#endif\n");

        // The final colour is emissive plus ambient times the lit sum, encoded with a plain power
        // of 1/2.4: linear 0.214 gives about 0.526. The clamp to [0,1] is applied after encoding
        // and also bounds the albedo alpha that is written out.
        shader.append("    vec3 finalColor = material.emissive + material.ambient.rgb * (result.diffuseColor + result.specularColor);\n    finalColor = pow(finalColor, vec3(InvGamma));                              \n    gl_FragColor = clamp(vec4(finalColor, material.albedo.a), 0., 1.);                  \n}");

        return shader.toString();
    }

    /**
     * Builds the vertex stage: attribute and uniform declarations, the falloff transform and
     * shared declarations, and rotationMatrix, then main. main runs the UV setter snippets before
     * computing the position, normal and tangent. Ten texture coordinate attributes are declared
     * whatever flags are set.
     */
    public static String buildVertexShader() {
        // Each per-texture vec4 UV transform is declared only under its feature flag.
        // u_textureRotation and u_tangentRotation exist only under textureRotationFlag, and main
        // reads u_tangentRotation only inside the matching #ifdef.
        StringBuilder shader = new StringBuilder("#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nattribute vec3 a_position;                                                         \nattribute vec3 a_normal;                                                           \nattribute vec3 a_tangent;                                                          \nattribute vec2 a_texCoord0;                                                        \nattribute vec2 a_texCoord1;                                                        \nattribute vec2 a_texCoord2;                                                        \nattribute vec2 a_texCoord3;                                                        \nattribute vec2 a_texCoord4;                                                        \nattribute vec2 a_texCoord5;                                                        \nattribute vec2 a_texCoord6;                                                        \nattribute vec2 a_texCoord7;                                                        \nattribute vec2 a_texCoord8;                                                        \nattribute vec2 a_texCoord9;                                                        \nuniform mat4 u_worldTrans;                                                         \nuniform mat4 u_projViewTrans;                                                      \nuniform mat4 u_viewTrans;                                                          \nuniform mat4 u_viewWorldTrans;                                                     \nuniform mat3 u_normalMatrix;                                                       \nuniform vec3 u_cameraDirection;        \nuniform vec3 u_cameraUp;                      \n#ifdef textureRotationFlag                                                         \n   uniform mat3 u_textureRotation;                                         \n   uniform float u_tangentRotation;                                        \n#endif                                                                     \n#ifdef diffuseTextureFlag                                                          \n    uniform vec4 u_diffuseUVTransform;                                             \n#endif                                                                             \n#ifdef metallicRoughnessTextureFlag                                                 \n    uniform vec4 u_metallicRoughnessUVTransform;                                    \n#endif                                                                              \n#ifdef normalTextureFlag                                                           \n    uniform vec4 u_normalUVTransform;                                              \n#endif                                                                             \n#ifdef bumpTextureFlag                                                     \n    uniform vec4 u_secondNormalUVTransform;                                \n#endif                                                                     \n#ifdef emissiveTextureFlag                                                         \n    uniform vec4 u_emissiveUVTransform;                                            \n#endif                                                                             \n#ifdef atlasTextureFlag                                                            \n    uniform vec4 u_atlasUVTransform;                                               \n#endif                                                                             \n");

        // The falloff transform declaration is the same TextureSampler.FALLOFF text used in the
        // fragment stage; its setter is appended into main below.
        shader.append(TextureSampler.FALLOFF.transform.declaration);

        // The shared declarations are appended here as in the fragment stage, ahead of main, whose
        // varyings v_position, v_normal and v_tangent must be declared before use.
        shader.append(CommonShaderCode.declarations);

        // rotation function
        shader.append("""
                mat3 rotationMatrix(vec3 axis, float angle) {
                    axis = normalize(axis);
                    float s = sin(angle);
                    float c = cos(angle);
                    float oc = 1.0 - c;
                    return mat3(oc * axis.x * axis.x + c,           oc * axis.x * axis.y - axis.z * s,  oc * axis.z * axis.x + axis.y * s,
                                oc * axis.x * axis.y + axis.z * s,  oc * axis.y * axis.y + c,           oc * axis.y * axis.z - axis.x * s,
                                oc * axis.z * axis.x - axis.y * s,  oc * axis.y * axis.z + axis.x * s,  oc * axis.z * axis.z + c        );
                }"""
        );

        // rotationMatrix, appended just above, builds the axis-angle rotation around a normalised
        // axis; at angle 0, s = 0 and c = 1, so the result is the identity. GLSL fills a mat3
        // column by column, so each written row of three values becomes a column. Reordering those
        // arguments would reverse the direction in which tangents turn.
        shader.append("void main() {                                                                  \n");

        // The UV setter snippets and the falloff transform setter are emitted first in main, in
        // this order. They are GLSL text joined with no separators, so each snippet must complete
        // its own statements.
        shader.append(VertexUvSetters.diffuseUv)
                .append(VertexUvSetters.metallicRoughnessUv)
        .append(VertexUvSetters.normalUv)
        .append(VertexUvSetters.secondNormalUv)
        .append(VertexUvSetters.emissiveUv)
        .append(VertexUvSetters.atlasUv)
        .append(VertexUvSetters.ambientUv)
        .append(VertexUvSetters.rotatedUv)
        .append(TextureSampler.FALLOFF.getTransformSetter());

        // Positions go through u_worldTrans to give the world-space v_position used for the
        // fragment's view vector, then through u_projViewTrans for clip space. The normal is
        // transformed by u_normalMatrix but not normalised here; getNormalPBR normalises its
        // result. With textureRotationFlag, the tangent is first turned around the untransformed
        // a_normal by u_tangentRotation radians and then taken through the normal matrix.
        shader.append("    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n    v_position = worldPos.xyz;                                                 \n    vec4 viewPos = u_projViewTrans * worldPos;                                 \n    v_normal = u_normalMatrix * a_normal;                                      \n    #if defined(tangentFlag)                                                   \n       #ifdef textureRotationFlag                                                         \n           v_tangent = u_normalMatrix * rotationMatrix(a_normal, u_tangentRotation) * a_tangent;\n       #else                                                                     \n           v_tangent = u_normalMatrix * a_tangent;                                \n       #endif                                                                     \n    #endif                                                                     \n    gl_Position = u_projViewTrans * worldPos;                                  \n}");

        return shader.toString();
    }

    /**
     * Looks up the prebuilt shader for a quality level. The containsKey test turns a null quality,
     * or any level not stored in byResolution, into an IllegalArgumentException naming it instead
     * of a null return. EnumMap answers false for a null key rather than throwing.
     */
    @Override
    public Shader2 getConfig(SceneManager.Quality quality) {
        if (!byResolution.containsKey(quality)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + quality);
        }

        // Returns the instance stored at construction, so every call with the same quality yields
        // the same Shader2 object.
        return byResolution.get(quality);
    }
}
