package feature;

import com.badlogic.gdx.utils.Disposable;

import frame.FrameData;
import render.Renderer;

/**
 * A mode the scene can be shown in, with the renderer that draws it. Features name their steps
 * differently; each name leads to the next, so a feature overrides whichever it uses.
 */
public abstract class RenderFeature implements Disposable {

    /** The id the feature was registered under. */
    public int getLightType() {
        return getFeatureId();
    }

    public int getFeatureId() {
        return -1;
    }

    public int getId() {
        return getLightType();
    }

    public int getFeature() {
        return getId();
    }

    /** The view state the feature shows, by its id. */
    public int getState() {
        return getId();
    }

    public int getMode() {
        return getId();
    }

    public abstract Renderer getRenderer();

    /** The renderer the overlay hands frames to while this feature is shown. */
    public Renderer createDelegate() {
        return getRenderer();
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isActive() {
        return isEnabled();
    }

    /** Called when the feature becomes the shown one. */
    public void onAttach() {
        onStart();
    }

    public void onStart() {
        start();
    }

    public void start() {
    }

    public void onResume() {
    }

    /** Called when another feature replaces it. */
    public void onDetach() {
        stop();
    }

    public void stop() {
    }

    /** Takes the size of the frame. */
    public void onInput(FrameData data) {
        onFrame(data);
    }

    public void onFrame(FrameData data) {
    }

    /** Called on each update of the scene. */
    public void onUpdate() {
        update();
    }

    public void update() {
    }

    @Override
    public void dispose() {
    }
}
