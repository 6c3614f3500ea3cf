/*
 * Supplies velvet-style shader configurations for the three quality levels, built once in the
 * constructor and looked up by getConfig. Unlike the Phong and Lambert sources, each fragment
 * builder here receives two GLSL pieces. The first holds helper functions for a Fresnel, a cloth
 * distribution and a geometry term, and the second is a specular body that combines them and adds
 * a clamped reflection. The body reads names it does not declare, such as roughness, linRou, NdH,
 * NdV, NdL, VdH, specular and specularTerm, so the shader template must provide them.
 */
package app.shader2;

import java.util.EnumMap;
import java.util.Map;

import app.scene7.SceneManager.Quality;
import glsl.ShaderSources;
import shader.ShaderConfig;

public class VelvetShading implements ShadingSource
{
    /**
     * All three levels insert the same helper functions and the same specular body, so a GLSL edit
     * must be copied into all three. LOW is built from the low-tier sources, MEDIUM and HIGH from
     * the standard ones.
     */
    public Map<Quality, ShaderConfig> byResolution;

    /**
     * LOW pairs the low-tier vertex source with the low-tier fragment builder. MEDIUM and HIGH use
     * the standard pair with identical arguments, so those two configs differ only in the level
     * they are tagged with.
     */
    public VelvetShading() {
        this.byResolution = new EnumMap<Quality, ShaderConfig>(Quality.class);
        // Fresnel_Schlick squares (1 - u) and then multiplies by that square and (1 - u) again,
        // giving (1 - u) to the fifth power; at u = 0.5 the weight is 0.03125, so the result stays
        // close to f0. GeometryTerm_Ashikhmin adds 0.05 to its denominator, so with both dot
        // products at 0 it returns 20 instead of dividing by zero, and with both at 1 it returns 1
        // / 4.05, about 0.247.
        this.byResolution.put(Quality.LOW, new ShaderConfig(Quality.LOW, ShaderSources.getLowVertexShader(), ShaderSources.buildLowFragmentShader(
                "vec3 Fresnel_Schlick(vec3 f0, float f90, float u) {                                \n    float p = (1. - u) * (1. - u);                                                 \n    p *= p * (1. - u);                                                             \n    return f0 + ( f90 - f0 ) * p;                                                  \n}                                                                                  \nfloat DistributionTerm_Charlie(float roughness, float ndoth) {                     \n    float invR = 1. / roughness;                                                   \n    float cos2h = ndoth * ndoth;                                                   \n    float sin2h = 1.09 - cos2h; //1.09f instead of 1.0f to avoid artefact          \n    return (2. + invR) * pow(sin2h, invR * 0.5) / 3.14;                            \n}                                                                                  \nfloat GeometryTerm_Ashikhmin(float ndotv, float ndotl) {                           \n    return 1. / (4. * (ndotl + ndotv - ndotl * ndotv) + 0.05);                     \n}                                                                                  \n",
                "  //Maybe we can use the 0.5 as a parameters one day                               \n    vec4 velvSpecular   = sqrt(0.25 * pow(specular, vec4(2.2)));                   \n    vec4 reflection = 0.5 * clamp(getReflection(V, N) * (1.0 - (linRou * linRou)), vec4(0.), velvSpecular);\n    #if defined(specularTextureFlag) || defined(specularColorFlag)                 \n        float D         = DistributionTerm_Charlie(roughness, NdH);                \n        float G         = GeometryTerm_Ashikhmin(NdV, NdL);                        \n        vec3 F          = Fresnel_Schlick(velvSpecular.rgb, 1.0, VdH);             \n        #ifdef specularCoeffFlag                                                   \n            specularTerm.rgb   = u_specularCoeff * F * D * G * 3.14;               \n        #else                                                                      \n            specularTerm.rgb   = F * D * G * 3.14;                                 \n        #endif                                                                     \n    #endif                                                                         \n    specularTerm.rgb += reflection.rgb;                                            \n")));
        // DistributionTerm_Charlie divides by roughness, so roughness must be nonzero. With the
        // 1.09 offset, sin2h stays at 0.09 when NdH is 1 rather than reaching zero; for roughness
        // 0.5, invR is 2 and the term is 4 * 0.09 / 3.14, about 0.115.
        this.byResolution.put(Quality.MEDIUM, new ShaderConfig(Quality.MEDIUM, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader(
                "vec3 Fresnel_Schlick(vec3 f0, float f90, float u) {                                \n    float p = (1. - u) * (1. - u);                                                 \n    p *= p * (1. - u);                                                             \n    return f0 + ( f90 - f0 ) * p;                                                  \n}                                                                                  \nfloat DistributionTerm_Charlie(float roughness, float ndoth) {                     \n    float invR = 1. / roughness;                                                   \n    float cos2h = ndoth * ndoth;                                                   \n    float sin2h = 1.09 - cos2h; //1.09f instead of 1.0f to avoid artefact          \n    return (2. + invR) * pow(sin2h, invR * 0.5) / 3.14;                            \n}                                                                                  \nfloat GeometryTerm_Ashikhmin(float ndotv, float ndotl) {                           \n    return 1. / (4. * (ndotl + ndotv - ndotl * ndotv) + 0.05);                     \n}                                                                                  \n",
                "  //Maybe we can use the 0.5 as a parameters one day                               \n    vec4 velvSpecular   = sqrt(0.25 * pow(specular, vec4(2.2)));                   \n    vec4 reflection = 0.5 * clamp(getReflection(V, N) * (1.0 - (linRou * linRou)), vec4(0.), velvSpecular);\n    #if defined(specularTextureFlag) || defined(specularColorFlag)                 \n        float D         = DistributionTerm_Charlie(roughness, NdH);                \n        float G         = GeometryTerm_Ashikhmin(NdV, NdL);                        \n        vec3 F          = Fresnel_Schlick(velvSpecular.rgb, 1.0, VdH);             \n        #ifdef specularCoeffFlag                                                   \n            specularTerm.rgb   = u_specularCoeff * F * D * G * 3.14;               \n        #else                                                                      \n            specularTerm.rgb   = F * D * G * 3.14;                                 \n        #endif                                                                     \n    #endif                                                                         \n    specularTerm.rgb += reflection.rgb;                                            \n")));
        // velvSpecular is the square root of 0.25 times specular raised to 2.2, which equals half
        // of specular to the power 1.1, so a specular of 1 gives 0.5. The reflection is scaled by
        // 1 - linRou squared, clamped between zero and velvSpecular, and halved. The final term
        // multiplies F, D and G by 3.14, cancelling the division by 3.14 inside D, and
        // u_specularCoeff scales it when specularCoeffFlag is set. Unlike the Phong body, alpha is
        // left untouched.
        this.byResolution.put(Quality.HIGH, new ShaderConfig(Quality.HIGH, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader(
                "vec3 Fresnel_Schlick(vec3 f0, float f90, float u) {                                \n    float p = (1. - u) * (1. - u);                                                 \n    p *= p * (1. - u);                                                             \n    return f0 + ( f90 - f0 ) * p;                                                  \n}                                                                                  \nfloat DistributionTerm_Charlie(float roughness, float ndoth) {                     \n    float invR = 1. / roughness;                                                   \n    float cos2h = ndoth * ndoth;                                                   \n    float sin2h = 1.09 - cos2h; //1.09f instead of 1.0f to avoid artefact          \n    return (2. + invR) * pow(sin2h, invR * 0.5) / 3.14;                            \n}                                                                                  \nfloat GeometryTerm_Ashikhmin(float ndotv, float ndotl) {                           \n    return 1. / (4. * (ndotl + ndotv - ndotl * ndotv) + 0.05);                     \n}                                                                                  \n",
                "  //Maybe we can use the 0.5 as a parameters one day                               \n    vec4 velvSpecular   = sqrt(0.25 * pow(specular, vec4(2.2)));                   \n    vec4 reflection = 0.5 * clamp(getReflection(V, N) * (1.0 - (linRou * linRou)), vec4(0.), velvSpecular);\n    #if defined(specularTextureFlag) || defined(specularColorFlag)                 \n        float D         = DistributionTerm_Charlie(roughness, NdH);                \n        float G         = GeometryTerm_Ashikhmin(NdV, NdL);                        \n        vec3 F          = Fresnel_Schlick(velvSpecular.rgb, 1.0, VdH);             \n        #ifdef specularCoeffFlag                                                   \n            specularTerm.rgb   = u_specularCoeff * F * D * G * 3.14;               \n        #else                                                                      \n            specularTerm.rgb   = F * D * G * 3.14;                                 \n        #endif                                                                     \n    #endif                                                                         \n    specularTerm.rgb += reflection.rgb;                                            \n")));
    }

    @Override
    public ShaderConfig getConfig(final Quality quality) {
        // A null level fails here because an EnumMap reports a null key as absent. Only LOW,
        // MEDIUM and HIGH were put, so any other level fails too.
        if (!this.byResolution.containsKey(quality)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + quality);
        }
        return this.byResolution.get(quality);
    }

}
