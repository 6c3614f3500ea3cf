package render;

import app.api2.SceneModule;
import app.scene5.ComponentFactory;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import config.Layers;
import render3d.Renderer3D;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import graphics.RenderContext;
import ecs.ServiceLocator;

/**
 * Environment system that forwards its draw callback to the configured {@link Renderer}.
 * The renderer can be exchanged at runtime by replacing the delegate.
 */
public final class OverlayRenderer extends Renderer3D.EnvironmentSystem{

    /** Render priority of this system, resolved through the service locator. */
    public static final int defaultColor = ServiceLocator.priorityOf(Layers.OVERLAY);
    /** The id this system is registered under. */
    public static final int KEY = ServiceLocator.register(ComponentFactory.OVERLAY);
    /** The overlay's screen viewport, sized with the window. */
    public final OverlayViewport viewport = new OverlayViewport();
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

    @Override public void onDraw(RenderContext shader, boolean surface) {
        // The delegate must be assigned before the first draw callback; the projection and surface
        // arguments are not used here.
        delegate.draw(backgroundPass);
    }

    @Override public void onOverlay(RenderContext main, boolean surface) {

    }

    @Override public ScreenEvent createTile(Entity model, Screen.Query uiComponent) {
        // This system creates no tile and always returns null.
        return null;
    }

    @Override public int getPriority() {
        // The priority is resolved once, when the class is loaded.
        return defaultColor;
    }

    /** A screen viewport that takes the window size. */
    public static final class OverlayViewport extends ScreenViewport {
        public void resize(int width, int height) {
            update(width, height, true);
        }
    }
}
