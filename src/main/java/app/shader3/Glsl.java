package app.shader3;

/** Pieces of GLSL source the shader builders share. */
public final class Glsl {

    private Glsl() {
    }

    /** The code when the flag is defined, else the other code (nothing when that is null). */
    public static String ifDefined(String flag, String code, String elseCode) {
        StringBuilder builder = new StringBuilder("#ifdef ").append(flag).append('\n').append(code);
        if (elseCode != null) {
            builder.append("#else\n").append(elseCode);
        }
        return builder.append("#endif\n").toString();
    }

    /** A call of the function with the arguments, such as "sqr(x)". */
    public static String call(String function, String... arguments) {
        return function + "(" + String.join(",", arguments) + ")";
    }

    /** A member of a struct variable, such as "light.color". */
    public static String member(String struct, String member) {
        return struct + "." + member;
    }
}
