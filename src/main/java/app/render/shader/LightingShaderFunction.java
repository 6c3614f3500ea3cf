/*
 * Holds the GLSL source of three lighting functions, each enum constant pairing a GLSL function
 * name with its complete source text. The text is assembled once, when the enum initializes, by
 * splicing in parameter declarations from struct definitions and call expressions from other
 * shader functions. define gives the text to emit into a shader and call builds an invocation by
 * name, so the definition must be emitted before any generated call. Every function adds into the
 * specular and diffuse colors of an inout result, letting a shader sum several lights into one
 * output. The image-based function ends by scaling the whole accumulated specular color by 0.75 *
 * metalness + 0.5, so lights added to the result before it are scaled too and call order matters.
 */
package app.render.shader;

import app.shader3.ShaderDefinition.FunctionDefinition;
import app.shader3.ShaderFunction;
import app.shader3.ShaderStruct;

public enum LightingShaderFunction implements FunctionDefinition{
    /**
     * Samples three cube maps along the rotated reflection vector, decoding each as exp(coeff *
     * rgb + offset), and blends them by linear roughness: step picks low-to-medium below IBL_ALPHA
     * and medium-to-high from it up. With IBL_ALPHA 0.25, alpha 0.125 gives t = 0.125 * 4 = 0.5
     * between low and medium, and alpha 0.625 gives (0.625 - 0.25) / 0.75 = 0.5 between medium and
     * high. Diffuse evaluates, per color channel, the quadratic form of a diffuseSH matrix on the
     * rotated normal with x negated, y and z swapped and w set to 1.
     */
    IBL_LIGHTING("ibl_light",
        "       const float IBLAngle   = 0.25;                                  \n"
      + "   #ifdef SHADER_VERSION_10                                            \n"
      + "       const float IBL_ALPHA = 0.25;                                   \n"
      + "   #else                                                               \n"
      + "       const float IBL_ALPHA = 0.0625;                                 \n"
      + "   #endif                                                              \n"
      + "   const float INV_IBL_ALPHA = 1.0 / IBL_ALPHA;                        \n"
      + "   const float INV_ONE_MINUS_IBL_ALPHA = 1.0 / (1.0 - IBL_ALPHA);      \n"
      + "   void ibl_light(in "+ ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")+",in "+ShaderStruct.MATERIAL_INPUT.var("material")+",inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.var("result")
      + "   ) {                                                                         \n"
      + "       float NdV       = max(dot(pos.N, pos.V), 0.0);                                  \n"
      + "       vec3 refF = "+ShaderFunction.OLD_FRESNEL_SCHLICK.call("NdV","material.F0","vec3(1.0)")+";\n" 
      + "       vec3 R = "+ShaderFunction.ShaderUtilityFunction.ROTATE_VECTOR.call("normalize(reflect(-pos.V, pos.N))","IBLAngle")+";\n"
      + "       vec3 low =  exp(u_iblLight.envCoeffs[0] * textureCube(u_iblLight.envTexture[0], R).rgb + u_iblLight.envOffsets[0]);\n"
      + "       vec3 medium =  exp(u_iblLight.envCoeffs[1] *  textureCube(u_iblLight.envTexture[1], R).rgb + u_iblLight.envOffsets[1]);\n"
      + "       vec3 high =  exp(u_iblLight.envCoeffs[2] * textureCube(u_iblLight.envTexture[2], R).rgb + u_iblLight.envOffsets[2]);\n"
      + "       float alpha = linearRoughness(material.roughness);                   \n" 
      + "       vec3 prefilteredColor = mix(mix(low, medium, INV_IBL_ALPHA * alpha),\n"
      + "                               mix(medium, high, (alpha - IBL_ALPHA) * INV_ONE_MINUS_IBL_ALPHA),\n"
      + "                               step(IBL_ALPHA, alpha));                    \n"
      + "       #ifdef useLutTexture                                                    \n"
      + "           vec2 envBRDF  = texture2D(u_iblLight.lutTexture, vec2(NdV, 1.0 - alpha)).rg;\n"
      + "           result.specularColor += u_environmentCoeff * prefilteredColor * (envBRDF.x * refF + envBRDF.y);           \n"
      + "       #else                                                                   \n"
      + "           result.specularColor += u_environmentCoeff * prefilteredColor * refF;                    \n"
      + "       #endif                                                                  \n"
      + "       vec3 dir = "+ShaderFunction.ShaderUtilityFunction.ROTATE_VECTOR.call("pos.N","IBLAngle")+";\n"
      + "       vec4 dirAl = vec4(-1.0 * dir.x, dir.z, dir.y, 1.0);                            \n"
      + "       result.diffuseColor += InvPi * (vec3(1.0) - refF) * vec3(                                dot(dirAl, u_iblLight.diffuseSH[0] * dirAl),                                         dot(dirAl, u_iblLight.diffuseSH[1] * dirAl),                                         dot(dirAl, u_iblLight.diffuseSH[2] * dirAl));                 \n"
      + "   result.specularColor = (0.75 * material.metalness + 0.5) * result.specularColor;      \n"
      + "   }                                                                           \n"),
    
    /**
     * Points the light from the fragment's v_position toward light.position shifted by the camera
     * position times followCamera, so 0 keeps the light fixed in world space and 1 moves it with
     * the camera. Specular is D * G * F over 4 * NdV * NdL, with the denominator floored at 0.01
     * so grazing angles cannot divide by zero, clamped to 0..1 and weighted by NdL and the light
     * color. Diffuse is InvPi-scaled, weighted by NdL and reduced by 1 - F. The anisotropic
     * distribution receives the same alpha for both axes.
     */
    PONCTUAL_LIGHTING("ponctual_light",
        "   void ponctual_light("
      + "in "+LightingShaderStruct.PONCTUAL_LIGHT_STRUCT.var("light")
      + ",in "+ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")
      + ",in "+ShaderStruct.MATERIAL_INPUT.var("material")
      + ",inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.var("result")
      +"   ) {                                                                             \n"
      + "       vec3 L  = normalize(                                                                               light.position +                                                                   light.followCamera * u_cameraPosition.xyz -                                        v_position                                                                   );                                                               \n"
      + "       float alpha = linearRoughness(material.roughness);                   \n" 
      + "       vec3 H  = normalize(pos.V + L);                                                \n"
      + "       float NdV = max(dot(pos.N, pos.V), 0.0);                                           \n"
      + "       float NdL = max(dot(pos.N, L), 0.0);                                           \n"
      + "       float LdH = abs(dot(L, H));                                                \n"
      + "       float NdH = max(dot(pos.N, H), 0.0);                                           \n"
      + "       float XdH = abs(dot(pos.X, H));                                                \n"
      + "       float YdH = abs(dot(pos.Y, H));                                                \n"
      + "       float VdH = max(dot(pos.V, H), 0.0);                                           \n"
      + "       float D = "+ShaderFunction.GTR2_ANISOTROPIC_DISTRIB.call("NdH", "XdH", "YdH","alpha", "alpha") +";\n"
      + "       float G = "+ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("VdH", "NdV", "alpha")+"*"+ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("LdH", "NdL", "alpha") +";\n"
      + "       vec3 F  = "+ShaderFunction.OLD_FRESNEL_SCHLICK.call("VdH","material.F0","vec3(1.0)")+";\n"
      + "       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n" 
      + "       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);                  \n"
      + "   }                                                                               \n"),
     
    /**
     * Same terms as the point light, but the light vector is the normalized light.direction, so it
     * does not depend on fragment position; LdH, XdH and YdH take absolute values while the other
     * dot products are clamped at zero.
     */
    DIRECTIONAL_LIGHTING("directional_light",
        "   void directional_light("
      + "in "+LightingShaderStruct.DIRECTIONAL_LIGHT_STRUCT.var("light")
      + ",in "+ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")
      + ",in "+ShaderStruct.MATERIAL_INPUT.var("material")
      + ",inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.var("result")
      +"   ) {                                                                      \n"
      + "       vec3 L  = normalize(light.direction);                                \n" 
      + "       float alpha = linearRoughness(material.roughness);                   \n" 
      + "       vec3 H  = normalize(pos.V + L);                                          \n"
      + "       float NdV = max(dot(pos.N, pos.V), 0.0);                                     \n"
      + "       float NdL = max(dot(pos.N, L), 0.0);                                     \n"
      + "       float LdH = abs(dot(L, H));                                          \n"
      + "       float NdH = max(dot(pos.N, H), 0.0);                                     \n"
      + "       float XdH = abs(dot(pos.X, H));                                          \n"
      + "       float YdH = abs(dot(pos.Y, H));                                          \n"
      + "       float VdH = max(dot(pos.V, H), 0.0);                                     \n"
      + "       float D = "+ShaderFunction.GTR2_ANISOTROPIC_DISTRIB.call("NdH", "XdH", "YdH","alpha", "alpha") +";\n"
      + "       float G = "+ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("VdH", "NdV", "alpha")+"*"+ShaderFunction.SMITH_GGX_GEOMETRY_TERM.call("LdH", "NdL", "alpha") +";\n"
      + "       vec3 F  = "+ShaderFunction.OLD_FRESNEL_SCHLICK.call("VdH","material.F0","vec3(1.0)")+";\n"
      + "       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n" 
      + "       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);           \n"
      + "   }                                                                        \n");

    /**
     * GLSL identifier that call places in generated invocations; it has to equal the name declared
     * inside shaderFunction.
     */
    private final String functionName;
    /**
     * Complete GLSL text, fixed when the enum initializes.
     */
    private final String shaderFunction;
    
    private LightingShaderFunction(String name,String shaderFunction){
        this.functionName = name;
        this.shaderFunction = shaderFunction;
    }
    
    /**
     * Emit once per shader, after the structs and helpers it references and the uniforms it reads
     * such as u_iblLight and u_environmentCoeff, since GLSL requires declaration before use.
     */
    public String define() {
        return shaderFunction;
    }

    @Override
    public String getName() {
        return functionName;
    }

    /**
     * Each argument is a GLSL expression string, passed in order to Glsl.call with this function's
     * name.
     */
    public String call(String... args) {
        return app.shader3.Glsl.call(getName(), args);
    }
}
