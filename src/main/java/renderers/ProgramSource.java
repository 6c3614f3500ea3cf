package renderers;

/** Where the shader programs come from, chosen by the GL version (see graphics.Shaders). */
public interface ProgramSource {
}
