package render;

import app.api2.RenderSink;
import app.api2.SceneModule;
import shader.BackgroundPass;

/**
 * Render loop delegate used by {@link OverlayRenderer}.
 */
public interface Renderer {
    /**
     * One-time resource allocation and initialization.
     */
    void onCreate();

    /**
     * Draws a frame.
     */
    void draw(BackgroundPass pass);
    /**
     * Receives the camera module together with the sink that takes the render output.
     */
    void update(SceneModule camera , RenderSink render_manager);

    /**
     * Invoked when the drawing surface changes its size.
     * @param width - Raw Pixel width of the back-buffer.
     * @param height - Raw Pixel height of the back-buffer.
     */
    void resize(int width , int height);

    /** Starts drawing for the camera into the sink. */
    default void attach(SceneModule camera, RenderSink sink) {
        update(camera, sink);
    }

    /** Stops drawing; the resources are released and made again on the next draw. */
    default void detach() {
        onCreate();
    }
}
