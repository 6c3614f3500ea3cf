/*
 * Common naming contract for shader pieces, with empty marker subtypes that separate functions
 * from structs.
 */
package app.shader3;

public interface ShaderDefinition {
    public String getName();

    public interface FunctionDefinition extends ShaderDefinition {}

    public interface StructDefinition extends ShaderDefinition {}
}
