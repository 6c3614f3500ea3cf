/*
 * Named GLSL variable carrying an optional guard flag and its declaration text. toString returns
 * the name, so instances can be appended straight into generated source.
 */
package app.shader3;

public class UniformVariable implements ShaderDefinition {
    public final String name;
    public final String flag;
    public final String declaration;

    public UniformVariable(String type, String name, String flag, String declaration) {
        this.name = name;
        this.flag = flag;
        this.declaration = declaration;
    }

    public static UniformVariable create(String type, String name, String flag) {
        // create wraps a "uniform <type> <name>;" line in Glsl.ifDefined on the flag. Apart from
        // this declaration the type string is not kept.
        String declaration = "uniform " + type + " " + name + ";\n";

        return new UniformVariable(type, name, flag, Glsl.ifDefined(flag, declaration, null));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
