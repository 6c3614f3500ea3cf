package app.state;

import app.render.lighting.ImageBasedLightingFeature;

/** The view states of the scene, named by the id of the render feature that shows them. */
public final class ViewState {

    /** The free 3D view, lit by its environment. */
    public static final int FREE_VIEW = ImageBasedLightingFeature.FEATURE_ID;

    private ViewState() {
    }

    /** A change of the view state, as its observers receive it. */
    public static class Change {
    }
}
