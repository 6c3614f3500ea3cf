/*
 * Holds GLSL source for an image-based, a point and a directional lighting function, each enum
 * constant pairing the GLSL function name with text assembled when the enum initializes.
 * Parameters are declared from struct names plus fixed variable names, and helpers such as
 * ROTATE_VECTOR, GGX_ISOTROPIC_DISTRIB and FRESNEL_SCHLICK are spliced in as call expressions.
 * define supplies the text to emit before use and call builds an invocation by name. The point and
 * directional functions share their GLSL names with those in LightingShaderFunction, so a shader
 * can define each of those names from only one of the two enums.
 */
package app.render.shader;

import app.shader3.Glsl;

import app.shader3.ShaderDefinition.FunctionDefinition;
import app.shader3.ShaderFunction;
import app.shader3.ShaderStruct;

/**
 * In the image-based diffuse term, Ems = 1 - Ess, Favg = F0 + (1 - F0) / 21, Fms = FssEss * Favg /
 * (1 - Ems * Favg) and Kd = (1 - metalness) * albedo * (1 - (FssEss + Fms * Ems)). Without the
 * table and with F0 = 0.04: Ess = 0.25, Ems = 0.75, Favg ≈ 0.0857, Fms ≈ 0.00366, so the
 * irradiance is multiplied by about 0.0027 plus 0.957 * (1 - metalness) * albedo.
 */
public enum NewLightingShaderFunction implements FunctionDefinition{
     
    /**
     * Uses raw roughness r with fixed thresholds: below 0.25 radiance goes from low to medium with
     * t = 4r, at or above it from medium to high with t = (r - 0.25) * 4 / 3, so r = 0.5 gives t ≈
     * 0.333. Specular adds u_environmentCoeff * (0.75 * metalness + 0.5) * radiance * FssEss,
     * scaling only this light's share. The second useLutTexture block reads envBRDF declared by
     * the first, so both must stay under the same define. Without the table, Ess is fixed at 0.25
     * and FssEss equals F0.
     */
    NEW_IBL_LIGHTING("compute_new_ibl_light",
          "   const float IBLAngle   = -0.25;                                 \n"
        + "   #ifdef SHADER_VERSION_10                                            \n"
        + "       const float IBL_ALPHA = 0.5;                                   \n"
        + "   #else                                                               \n"
        + "       const float IBL_ALPHA = 0.25;                                 \n"
        + "   #endif                                                              \n"
        + "   const float INV_IBL_ALPHA = 1.0 / IBL_ALPHA;                        \n"
        + "   const float INV_ONE_MINUS_IBL_ALPHA = 1.0 / (1.0 - IBL_ALPHA);      \n" 
        + "void compute_new_ibl_light(in "+ ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")+","
            + "in "+ShaderStruct.MATERIAL_INPUT.getName()+" m," +
              "inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.getName()+" result" +
          "){                                                                          \n"
        + "       float NdV       = max(dot(pos.N, pos.V), 0.0);                                  \n"
        + "       vec3 R = "+ShaderFunction.ShaderUtilityFunction.ROTATE_VECTOR.call("normalize(reflect(-pos.V, pos.N))","IBLAngle")+";\n"
        + "       vec3 refF = m.F0;                                                      \n"
        + "       vec3 low    = exp(u_iblLight.envCoeffs[0] * textureCube(u_iblLight.envTexture[0], R).rgb + u_iblLight.envOffsets[0]);\n"
        + "       vec3 medium = exp(u_iblLight.envCoeffs[1] * textureCube(u_iblLight.envTexture[1], R).rgb + u_iblLight.envOffsets[1]);\n"
        + "       vec3 high   = exp(u_iblLight.envCoeffs[2] * textureCube(u_iblLight.envTexture[2], R).rgb + u_iblLight.envOffsets[2]);\n"
        + "       vec3 radiance = mix(mix(low, medium, 4.0 * m.roughness), mix(medium, high, (m.roughness - 0.25) * 4.0 / 3.0),step(0.25, m.roughness));\n"
        + Glsl.ifDefined("useLutTexture",
                "vec2 envBRDF  = texture2D(u_iblLight.lutTexture, vec2(NdV, m.roughness)).rg;\n" + 
                "vec3 FssEss = envBRDF.x * refF + 0.5 * envBRDF.y;\n",
                "vec3 FssEss = refF;\n")
        + "       result.specularColor += u_environmentCoeff * (0.75 * m.metalness + 0.5) * radiance * FssEss;\n"
        + "       vec3 dir = "+ShaderFunction.ShaderUtilityFunction.ROTATE_VECTOR.call("pos.N","IBLAngle")+";\n"
        + "       vec4 dirAl = vec4(-1.0 * dir.x, dir.z, dir.y, 1.0);                     \n"
        + "       vec3 irradiance = InvPi * vec3(dot(dirAl, u_iblLight.diffuseSH[0] * dirAl), dot(dirAl, u_iblLight.diffuseSH[1] * dirAl), dot(dirAl, u_iblLight.diffuseSH[2] * dirAl));\n"
        + Glsl.ifDefined("useLutTexture",
                "float Ess = envBRDF.x + envBRDF.y;\n",
                "float Ess = 0.25;\n")
        + "       float Ems = 1.0 - Ess;                                                  \n"
        + "       vec3 Favg = m.F0 + (1.0 - m.F0)/21.0;                                       \n"
        + "       vec3 Fms = FssEss * Favg / (1.0 - (1.0 - Ess) * Favg);                  \n"
        + "       vec3 Kd = (1.0 - m.metalness) * m.albedo.rgb * (1.0 - (FssEss + Fms * Ems));\n"
        + "       result.diffuseColor += (Fms * Ems + Kd) * irradiance;                   \n"
        + "}                                                                              \n"),
    
    /**
     * Uses isotropic GGX with alpha from linearRoughness, a Smith-Schlick term for each of the
     * view and light angles, and Fresnel at LdH. NdV takes the absolute value plus 0.00001, so it
     * stays above zero even when the view is behind the surface; the 0.01 floor still bounds the
     * specular denominator, and the quotient is clamped to 0..1.
     */
    PONCTUAL_LIGHTING("ponctual_light",
            "   void ponctual_light("
          + "in "+LightingShaderStruct.PONCTUAL_LIGHT_STRUCT.getName()+" light" +
            ",in "+ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")+""
                + ",in "+ShaderStruct.MATERIAL_INPUT.getName()+" material," +
                "inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.getName()+" result"+
                "   ) {                                                                             \n"
          + "       vec3 L  = normalize(                                                                               light.position +                                                                   light.followCamera * u_cameraPosition.xyz -                                        v_position                                                                   );                                                               \n"
          + "       float alpha = linearRoughness(material.roughness);                   \n"
          + "       vec3 H  = normalize(pos.V + L);                                             \n"
          + "       float NdV = abs(dot(pos.N, pos.V)) + 0.00001;                                   \n"
          + "       float NdL = max(dot(pos.N, L), 0.0);                                        \n"
          + "       float LdH = max(dot(L, H), 0.0);                                        \n"
          + "       float NdH = max(dot(pos.N, H), 0.0);                                        \n"
          + "       float VdH = max(dot(pos.V, H), 0.0);                                        \n"
          + "       float D = "+ShaderFunction.GGX_ISOTROPIC_DISTRIB.call("alpha", "NdH") +";\n"
          + "       float G = "+ShaderFunction.SMITH_SCHLICK_GGX.call("NdV", "alpha")+"*"+ShaderFunction.SMITH_SCHLICK_GGX.call("NdL", "alpha") +";\n"
          + "       vec3 F  = "+ShaderFunction.FRESNEL_SCHLICK.call("LdH","material.F0")+";\n"
          + "       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n" 
          + "       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);                  \n"
          + "   }                                                                               \n"),
          
    /**
     * Same terms as the point light, but the light vector comes from light.direction, NdV is
     * clamped at zero rather than offset, and Fresnel is evaluated at VdH.
     */
    DIRECTIONAL_LIGHTING("directional_light",
             "   void directional_light("
           + "in "+LightingShaderStruct.DIRECTIONAL_LIGHT_STRUCT.getName()+" light"
           + ",in "+ShaderStruct.FRAGMENT_DATA_INPUT.var("pos")+",in "+ShaderStruct.MATERIAL_INPUT.getName()+" material,inout "+ShaderStruct.LIGHT_CALCULATION_OUTPUT.getName()+" result"+"   ) {                                                                      \n"
           + "       vec3 L  = normalize(light.direction);                                \n"
           + "       float alpha = linearRoughness(material.roughness);                   \n"
           + "       vec3 H  = normalize(pos.V + L);                                       \n"
           + "       float NdV = max(dot(pos.N, pos.V), 0.0);                                  \n"
           + "       float NdL = max(dot(pos.N, L), 0.0);                                  \n"
           + "       float LdH = max(dot(L, H), 0.0);                                          \n"
           + "       float NdH = max(dot(pos.N, H), 0.0);                                  \n"
           + "       float VdH = max(dot(pos.V, H), 0.0);                                  \n"
           + "       float D = "+ShaderFunction.GGX_ISOTROPIC_DISTRIB.call("alpha", "NdH") +";\n"
           + "       float G = "+ShaderFunction.SMITH_SCHLICK_GGX.call("NdV", "alpha")+"*"+ShaderFunction.SMITH_SCHLICK_GGX.call("NdL", "alpha") +";\n"
           + "       vec3 F  = "+ShaderFunction.FRESNEL_SCHLICK.call("VdH","material.F0")+";\n"
           + "       result.specularColor += NdL * light.color * clamp(D * G * F / max( 4.0 * (NdV * NdL), 0.01), 0., 1.); \n"
           + "       result.diffuseColor += NdL * InvPi * light.color * (vec3(1.0) - F);           \n"
           + "   }                                                                        \n");
          
          
    /**
     * GLSL identifier passed to Glsl.call; it has to match the name declared inside
     * shaderFunction.
     */
    private final String functionName;
    private final String shaderFunction;
    
    private NewLightingShaderFunction(String name,String shaderFunction){
        this.functionName = name;
        this.shaderFunction = shaderFunction;
    }
    
    /**
     * Emit before any generated call, together with the structs, helpers and values it reads, such
     * as u_iblLight, u_cameraPosition and v_position.
     */
    public String define() {
        return shaderFunction;
    }

    @Override
    public String getName() {
        return functionName;
    }

    /**
     * Arguments are GLSL expression strings, passed in order.
     */
    public String call(String... args) {
        return app.shader3.Glsl.call(getName(), args);
    }
}
