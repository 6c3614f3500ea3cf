/*
 * Assembles GLSL function source text in a fixed order: each prelude line followed by a newline,
 * then the signature, then the body wrapped in braces. Only the name and the finished source are
 * kept.
 */
package app.shader3;

public class FunctionBuilder implements ShaderDefinition {
    public final String name;
    public final String source;

    public FunctionBuilder(String[] prelude, String name, String returnType, String[] parameters, String body) {
        this.name = name;

        final int length = parameters.length;
        final StringBuilder builder = new StringBuilder();

        for(String line: prelude) { builder.append(line).append('\n'); }

        builder.append(returnType).append(" ").append(name).append("(");
        for(int i = 0;i<length;i++) {
            builder.append(parameters[i]);
            // A comma goes between parameters but not after the last, with no spaces: {"float
            // a","float b"} gives "(float a,float b)", and an empty array gives "()".
            if(i < length - 1) builder.append(',');
        }
        source = builder.append(") { \n").append(body).append("}\n").toString();
    }

    @Override
    public String getName() {
        return name;
    }
}
