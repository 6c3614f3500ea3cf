package app.api2;

/** Where a scene module draws its frames: the view the app shows them in. */
public interface RenderSink {

    /** Tells the view a new frame is there. */
    void requestRender();
}
