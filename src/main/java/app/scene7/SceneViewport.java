package app.scene7;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import frames.FrameData;

/** The scene's viewport: it takes the size, in pixels, of each frame the view reports. */
public class SceneViewport extends ScreenViewport {

    public SceneViewport(Camera camera) {
        super(camera);
    }

    public static void applyViewport(SceneViewport viewport, FrameData frame) {
        viewport.update((int) frame.x, (int) frame.y, false);
    }
}
