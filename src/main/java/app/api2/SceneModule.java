package app.api2;

/** A part of the scene that draws into a sink. */
public interface SceneModule {

    void render(RenderSink sink);
}
