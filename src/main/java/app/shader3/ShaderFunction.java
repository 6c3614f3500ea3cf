/*
 * Catalogue of GLSL lighting helpers, where each constant pairs a GLSL function name with its full
 * source text. define returns that source for pasting into a shader, and call builds an invocation
 * of the name through Glsl.call. Several sources use sqr, pow5 and Pi without defining them, so
 * the utility definitions and a Pi definition must appear earlier in the shader text.
 */
package app.shader3;

public enum ShaderFunction implements ShaderDefinition.FunctionDefinition {
    /**
     * Anisotropic GTR2 normal distribution built from the half-vector's dot products with the
     * normal and two tangent axes, with separate roughness values ax and ay along those axes.
     */
    GTR2_ANISOTROPIC_DISTRIB("GTR2_AnisotropicDistribution",
            "float GTR2_AnisotropicDistribution(float NdH, float HdX, float HdY, float ax, float ay) {  \n    return 1.0 / (Pi * ax * ay * sqr(sqr(HdX / ax) + sqr(HdY / ay) + NdH * NdH));          \n}                                                                                          \n"),
    /**
     * The constant name says GGX but the GLSL name is GTR2_IsotropicDistribution. Example: alpha
     * 0.5 and NdH 1 give a2 0.25 and denom Pi·0.0625, so the result is 4/Pi ≈ 1.27.
     */
    GGX_ISOTROPIC_DISTRIB("GTR2_IsotropicDistribution",
            "float GTR2_IsotropicDistribution(float alpha, float NdH) {                     \n   float a2 = sqr(alpha);                                                      \n   float sqrNdH = sqr(NdH);                                                    \n   float denom = sqrNdH * (a2 - 1.0) + 1.0;                                    \n   denom = Pi * denom * denom;                                                 \n   return a2 / denom;                                                          \n}                                                                              \n"),
    /**
     * Smith GGX geometry term computed from tan² of the view–half angle. With VdH 1, tan2 is 0 and
     * the result is 2/(1+1) = 1 for any alpha.
     */
    SMITH_GGX_GEOMETRY_TERM("GGX_GeometryTerm",
            "float GGX_GeometryTerm(float VdH, float VdN, float alpha) {                    \n    float sqrVdH = VdH * VdH;                                                           \n    float tan2 = (1.0 - sqrVdH)/sqrVdH;                                              \n    return 2.0 / (1.0 + sqrt(1.0 + alpha * alpha * tan2));                     \n}                                                                              \n"),
    /**
     * Schlick-GGX approximation with k = roughness / 2; NdV 1 returns exactly 1 whatever the
     * roughness.
     */
    SMITH_SCHLICK_GGX("SchlickGGX_GeometryTerm",
            "float SchlickGGX_GeometryTerm(float NdV, float roughness) {               \n   float k = roughness / 2.0;                                                  \n   return NdV / (NdV * (1.0 - k) + k);                                         \n}                                                                              \n"),
    /**
     * Shares the GLSL name FresnelSchlick with FRESNEL_SCHLICK but takes an extra F90 argument and
     * uses a pow(2, …) curve instead of pow5. Defining both in one shader yields two overloads,
     * which GLSL allows because their parameter lists differ.
     */
    OLD_FRESNEL_SCHLICK("FresnelSchlick",
            "vec3 FresnelSchlick(float cosThetaI, vec3 F0, vec3 F90) {                      \n   float sphg = pow(2.0, (-5.55473*cosThetaI - 6.98316) * cosThetaI);\n   return F0 + (F90 - F0) * sphg;\n}                                                                              \n"),
    /**
     * At cosThetaI 1 the result is F0, and at 0 it rises to 1, because pow5(1 - cosThetaI) runs
     * from 0 to 1.
     */
    FRESNEL_SCHLICK("FresnelSchlick",
            "vec3 FresnelSchlick(float cosThetaI, vec3 F0) {                      \n   return F0 + (1.0 - F0) * pow5( 1.0 - cosThetaI);\n}                                                                              \n"),
    /**
     * The grazing-angle target is max(1 - roughness, F0), so rougher surfaces reflect less at
     * grazing angles but never less than F0.
     */
    FRESNEL_SHLICK_ROUGHNESS("FresnelSchlickRoughness",
            "vec3 FresnelSchlickRoughness(float cosThetaI, vec3 F0, float roughness) {      \n   return F0 + (max(vec3(1.0 - roughness), F0) - F0) * pow5(1.0 - cosThetaI);  \n}                                                                              \n"),
    /**
     * Branches on SHADER_VERSION_10: one branch only clamps roughness to at least 0.005, the other
     * squares it and adds 0.005. For roughness 0.5 that gives 0.5 or 0.255.
     */
    LINEARISE_ROUGH("linearRoughness",
            "float linearRoughness(float roughness) {                                       \n#ifdef SHADER_VERSION_10                                                       \n    return max(roughness, 0.005);                                              \n#else                                                                          \n    return sqr(roughness) + 0.005;                                             \n#endif                                                                         \n}                                                                              \n");

    private final String functionName;
    private final String shaderFunction;

    ShaderFunction(String functionName, String shaderFunction) {
        this.functionName = functionName;
        this.shaderFunction = shaderFunction;
    }

    /**
     * Returns the raw source, so the caller decides the order and must avoid pasting the same
     * definition twice.
     */
    public String define() {
        return shaderFunction;
    }

    @Override
    public String getName() {
        return functionName;
    }

    /**
     * The call text uses the GLSL name from getName, never the enum constant's name.
     */
    public String call(String... arguments) {
        return Glsl.call(getName(), arguments);
    }

    /**
     * Low-level helpers the lighting functions rely on. pow5 calls sqr, so SQUARE's definition
     * must come before POW_FIVE's.
     */
    public enum ShaderUtilityFunction implements ShaderDefinition.FunctionDefinition {
        SQUARE("sqr",
                "   float sqr(float x) {                                                  \n       return x*x;                                                       \n   }                                                                     \n"),
        /**
         * x⁵ computed as (x²)²·x with two squarings and one multiply; x = 2 gives 16·2 = 32.
         */
        POW_FIVE("pow5",
                "   float pow5(float x) {                                                 \n       return sqr(sqr(x)) * x;                                           \n   }                                                                     \n"),
        /**
         * Rotates v about the y axis by a fraction of a full turn and needs Pi defined. For
         * example, a = 0.25 is a quarter turn that maps (1,0,0) to (0,0,-1).
         */
        ROTATE_VECTOR("rotate",
                "vec3 rotate(vec3 v, float a) {                                                 \n    float angle =a*2.0*Pi;                                                     \n    float ca = cos(angle);                                                     \n    float sa = sin(angle);                                                     \n    return vec3(v.x*ca+v.z*sa, v.y, v.z*ca-v.x*sa);                            \n}                                                                              \n");

        private final String functionName;
        private final String shaderFunction;

        ShaderUtilityFunction(String functionName, String shaderFunction) {
            this.functionName = functionName;
            this.shaderFunction = shaderFunction;
        }

        public String define() {
            return shaderFunction;
        }

        @Override
        public String getName() {
            return functionName;
        }

        public String call(String... arguments) {
            return Glsl.call(getName(), arguments);
        }
    }

}
