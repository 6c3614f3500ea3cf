package display;

import rendering.RenderSettings;

/** Options of the scene's camera and rendering. */
public final class Options {

    private Options() {
    }

    /** How the camera is set up. */
    public static class CameraOptions {
        public float near = 200.0f;
        public float far = 500000.0f;
    }

    /** The rendering's shared textures. */
    public static class RenderOptions extends RenderSettings {
        public RenderOptions(java.util.function.Function<Object, Object> loader) {
            super(loader);
        }
    }
}
