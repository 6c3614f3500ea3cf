package graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

/** The view a frame is drawn for. */
public class RenderContext {

    public final Camera view;

    public RenderContext(Camera view) {
        this.view = view;
    }

    /** Drawing in screen space, with an orthographic view. */
    public static class ScreenSpace extends RenderContext {
        public ScreenSpace() {
            super(new OrthographicCamera());
        }
    }

    /** The render state a system hands to what it presents: the viewport it projects with. */
    public static class State extends com.badlogic.gdx.utils.viewport.ScreenViewport {
        public RenderContext context;
    }
}
