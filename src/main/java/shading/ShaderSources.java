package shading;

/** Switches of the scene's shading. */
public final class ShaderSources {

    private ShaderSources() {
    }

    /** Configuration points sit on their accessory instead of beside its bounds. */
    public static boolean ENABLE_CONFIG_POINTS = true;
    /** Points hidden behind geometry are tested by casting rays. */
    public static boolean raycastOcclusion = false;
    /** The shading is drawn inverted. */
    public static boolean invertShading = false;
    /** Shadows are shaded on the objects. */
    public static boolean shadowShading = false;
}
