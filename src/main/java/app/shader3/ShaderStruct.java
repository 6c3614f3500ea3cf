/*
 * GLSL struct declarations for lighting output, material input and per-fragment vectors, each
 * paired with its struct type name. define returns the declaration text. var builds a member
 * access through Glsl.member, with the struct type name as the first argument.
 */
package app.shader3;

public enum ShaderStruct implements ShaderDefinition.StructDefinition {
    LIGHT_CALCULATION_OUTPUT("LightOutput",
            "struct LightOutput {                                                     \n    vec3 diffuseColor;                                                   \n    vec3 specularColor;                                                  \n};\n                                                                       \n"),
    MATERIAL_INPUT("MaterialInput",
            "struct MaterialInput {\n    float roughness;\n    float metalness;\n    vec4  albedo;\n    vec3  F0;\n    vec3  emissive;\n    vec3  ambient;\n};\n"),
    FRAGMENT_DATA_INPUT("FragmentInput", "struct FragmentInput {\n   vec3 N;\n   vec3 X;\n   vec3 Y;\n   vec3 V;\n};\n");

    private final String name;
    private final String shaderStruct;

    ShaderStruct(String name, String shaderStruct) {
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
     * The first argument is the struct type name, not an instance variable, so the shape of the
     * result depends entirely on Glsl.member.
     */
    public String var(String name) {
        return Glsl.member(getName(), name);
    }
}
