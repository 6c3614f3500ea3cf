/*
 * Supplies Phong-style shader configurations, one per quality level, all built in the constructor
 * and returned by getConfig. Each fragment shader comes from the shared GLSL sources with an empty
 * first argument and a specular snippet as the second, so in the Java calls this source differs
 * from the Lambert one only in that second argument. getConfig rejects any level the map lacks.
 */
package app.shader2;

import java.util.EnumMap;
import java.util.Map;

import app.scene7.SceneManager.Quality;
import glsl.ShaderSources;
import shader.ShaderConfig;

public class PhongShading implements ShadingSource
{
    /**
     * Each level gets the same specular snippet, so a change to the GLSL must be copied into all
     * three strings. LOW is built from the low-tier sources, MEDIUM and HIGH from the standard ones.
     */
    public Map<Quality, ShaderConfig> byResolution;

    /**
     * All three entries are built eagerly, so construction assembles every level's sources even if
     * only one is later requested.
     */
    public PhongShading() {
        this.byResolution = new EnumMap<Quality, ShaderConfig>(Quality.class);
        // The snippet uses names it never declares (roughness, specular, NdH, V, N, alpha,
        // specularTerm, getReflection, u_specularCoeff), so the surrounding shader template must
        // define them. Shininess is roughness when HBMModelFlag is set and 1 - roughness
        // otherwise. The reflection is scaled by shininess to the fourth power, clamped between
        // zero and specular, and halved. The highlight exponent is (1 - shininess) * 255: with
        // roughness 0.2 and no HBMModelFlag, shininess is 0.8, the reflection factor 0.4096 and
        // the exponent 51.
        this.byResolution.put(Quality.LOW, new ShaderConfig(Quality.LOW, ShaderSources.getLowVertexShader(), ShaderSources.buildLowFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")));
        // Unless alphaMaskFlag is set, alpha drops to the specular colour weighted by 0.33 per
        // channel when that is smaller, so a specular term of (0.3, 0.3, 0.3) caps alpha at about
        // 0.297.
        this.byResolution.put(Quality.MEDIUM, new ShaderConfig(Quality.MEDIUM, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")));
        // specularCoeffFlag only adds the u_specularCoeff factor. Without specularTextureFlag or
        // specularColorFlag the snippet does not assign the specular term, and only the reflection
        // is added to it.
        this.byResolution.put(Quality.HIGH, new ShaderConfig(Quality.HIGH, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader("",
                "    #ifdef HBMModelFlag                                                    \n        float shininess = roughness;                                       \n    #else                                                                  \n        float shininess = 1.0 - roughness;                                 \n    #endif                                                                 \n    float linShin = shininess * shininess;                                 \n    vec4 reflection = 0.5 * clamp(       getReflection(V, N) * (linShin * linShin),       vec4(0.),       specular);                                                          \n    #if (defined(specularTextureFlag) || defined(specularColorFlag))       \n        #ifdef specularCoeffFlag                                           \n            specularTerm =                                                                  u_specularCoeff * specular * pow(NdH, (1.0 - shininess) * 255.);\n        #else                                                              \n            specularTerm = specular * pow(NdH, (1.0 - shininess) * 255.);  \n        #endif                                                             \n        #ifndef alphaMaskFlag                                              \n            alpha = min(dot(specularTerm.rgb, vec3(0.33)), alpha);         \n        #endif                                                             \n    #endif                                                                 \n    specularTerm.rgb += reflection.rgb;                                    \n")));
    }

    @Override
    public ShaderConfig getConfig(final Quality quality) {
        // Null also fails this check, since an EnumMap reports a null key as absent.
        if (!this.byResolution.containsKey(quality)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + quality);
        }
        return this.byResolution.get(quality);
    }
}
