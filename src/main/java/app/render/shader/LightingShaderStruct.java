/*
 * Holds GLSL struct declarations for the image-based, point and directional lights, each enum
 * constant pairing a GLSL type name with its declaration text. define returns the text to emit
 * before any function that takes the type, and var builds a declaration of a named variable of
 * that type through Glsl.member, which the lighting functions use for their parameter lists.
 */
package app.render.shader;

import app.shader3.ShaderDefinition.StructDefinition;

public enum LightingShaderStruct implements StructDefinition{
    
    /**
     * Arrays of three hold the environment maps with their decode coefficients and offsets, and
     * one diffuse matrix per color channel. lutTexture is a member only when useLutTexture is
     * defined, so shader code may read it only under that same define.
     */
    IBL_LIGHT_STRUCT("ImageBasedLight",
    
        "   struct ImageBasedLight {                                            \n"
      + "       samplerCube envTexture[3];                                      \n"
      + "       float envCoeffs[3];                                             \n"
      + "       float envOffsets[3];                                             \n"
      + "       #ifdef useLutTexture                                            \n"
      + "           sampler2D lutTexture;                                       \n"
      + "       #endif                                                          \n"
      + "       mat4 diffuseSH[3];                                              \n"
      + "   };                                                                  \n"),
    
    /**
     * followCamera scales how far the camera position shifts the light position in ponctual_light.
     */
    PONCTUAL_LIGHT_STRUCT("PonctualLight",
      "   struct PonctualLight {                                              \n"
    + "       vec3 color;                                                     \n"
    + "       vec3 position;                                                  \n"
    + "       float followCamera;                                             \n"
    + "   };                                                                  \n"),
    
    DIRECTIONAL_LIGHT_STRUCT("DirectionalLight",
    "   struct DirectionalLight {                                           \n"
    + "       vec3 color;                                                     \n"
    + "       vec3 direction;                                                 \n"
    + "       float followCamera;                                             \n"
    + "   };                                                                  \n");
    
    private final String name;
    private final String shaderStruct;
    
    private LightingShaderStruct(String name,String shaderStruct){
        this.name = name;
        this.shaderStruct = shaderStruct;
    }
    
    public String define() {
        return shaderStruct;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The variable name is passed through as given, together with this struct's GLSL type name.
     */
    public String var(String variableName) {
        return app.shader3.Glsl.member(getName(), variableName);
    }
}
