package render;

import app.api2.SceneModule;
import config.Layers;
import render3d.Renderer3D;
import scene.SceneModel;
import scene.ScreenEvent;
import scene.ServiceLocator;
import scene.Ui;
import view.Projection;

/**
 * Environment system that forwards its draw callback to the configured {@link Renderer}.
 * The renderer can be exchanged at runtime by replacing the delegate.
 */
public final class OverlayRenderer extends Renderer3D.EnvironmentSystem{

    /** Render priority of this system, resolved through the service locator. */
    public static final int defaultColor = ServiceLocator.priorityOf(Layers.OVERLAY);
    public        Renderer delegate;
    public        SceneModule camera;

    public OverlayRenderer(ServiceLocator serviceLocator) {
        super(serviceLocator);
        // Building a renderer reapplies the screen size to the shared projection in ViewSetup, so
        // every instance sees the current screen dimensions.
        ViewSetup.setupView();
    }

    @Override public void onStart() {

    }

    @Override public void onStop() {

    }

    @Override public void onDraw(Projection shader, boolean surface) {
        // The delegate must be assigned before the first draw callback; the projection and surface
        // arguments are not used here.
        delegate.draw(backgroundPass);
    }

    @Override public void onOverlay(Projection main, boolean surface) {

    }

    @Override public ScreenEvent createTile(SceneModel model, Ui.Component uiComponent) {
        // This system creates no tile and always returns null.
        return null;
    }

    @Override public int getPriority() {
        // The priority is resolved once, when the class is loaded.
        return defaultColor;
    }
}
