package graphics;

import renderers.ProgramSource;

/** The shader program sources for each GL version. */
public final class Shaders {

    private Shaders() {
    }

    /** Programs for GL ES 2.0. */
    public static class Gl20 implements ProgramSource {
    }

    /** Programs for GL ES 3.0. */
    public static class Gl30 implements ProgramSource {
    }
}
