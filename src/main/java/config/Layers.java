package config;

/** Draw order of the scene's layers: a layer with a higher value draws later. */
public final class Layers {

    private Layers() {
    }

    public static final int BACKGROUND = 0;
    public static final int SCENE = 1;
    public static final int OVERLAY = 2;
}
