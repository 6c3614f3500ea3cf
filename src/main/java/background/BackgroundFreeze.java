package background;

import app.geometry.Transform;
import app.texture.GlTexture;

/** The frozen background: the view config it was taken with and its texture. */
public final class BackgroundFreeze {

    private BackgroundFreeze() {
    }

    public static final class State {
        /** The one state of the application. */
        public static final class Holder {
            public static final State INSTANCE = new State();
        }

        public Transform config;
        public boolean configChanged;
        public GlTexture editorTexture;
    }
}
