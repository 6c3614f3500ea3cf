/*
 * Tracks the active render feature and moves the overlay renderer over to a new one.
 * Holder.getInstance creates the single manager on first use and subscribes a reset handler to the
 * frame-end signal each time it does so. Holder.dispose disposes the active feature and clears the
 * instance. switchTo reattaches the overlay delegate and resets the other scene manager for the
 * feature id. It then hands the outgoing feature to the shared disposer list before storing the
 * new one. register keeps factory functions in a static list and returns each one's index.
 */
package app.scene;

import java.util.Objects;

import app.api2.RenderSink;
import app.poi.ResetHandler;
import app.scene5.ObjectLayer;
import app.scene5.RenderSignals;
import app.scene5.SceneController;
import collection.ItemList;
import feature.RenderFeature;
import observe.Function;
import observe.ObserverList;
import render.OverlayRenderer;
import render.ViewSetup;
import ecs.ServiceLocator;

public final class SceneManager {

    public static final ItemList<Function<SceneController, RenderFeature>> sceneCache;
    public RenderFeature current;
    public static ObserverList<RenderFeature> disposer;

    static {
        sceneCache = new ItemList<Function<SceneController, RenderFeature>>(16);
    }

    public static RenderFeature getCurrent(final SceneManager sceneManager) {
        return sceneManager.current;
    }

    /**
     * Calls getId on the current feature, so one must be set first.
     */
    public static RenderFeature findByKey(final int n) {
        return (Holder.getInstance().current.getId() == n) ? Holder.getInstance().current : null;
    }

    private SceneManager() {
    }

    public static RenderFeature currentInstance() {
        return Holder.getInstance().current;
    }

    /**
     * Returns the index the function now occupies: the list grows by one per call, so the first
     * registration yields 0 and the third yields 2.
     */
    public static int register(final Function<SceneController, RenderFeature> function) {
        sceneCache.add(function);
        return sceneCache.size - 1;
    }

    // Hands the overlay renderer to the given feature and reports the previous feature to the disposer.
    public final void switchTo(final RenderFeature current, final RenderSink renderSink) {
        if (current != null) {
            ObjectLayer.showLayer(current.getId());
            final OverlayRenderer overlayRenderer = (OverlayRenderer) ServiceLocator.get(OverlayRenderer.KEY);
            Objects.requireNonNull(overlayRenderer);
            ViewSetup.setupView();
            overlayRenderer.delegate.detach();
            (overlayRenderer.delegate = current.createDelegate()).attach(overlayRenderer.camera, renderSink);
            app.scene7.SceneManager.getInstance().resetForMode(current.getId());
            // Dispatched before the field is overwritten; on the first switch the field is still
            // null, so listeners receive null.
            SceneManager.disposer.dispatch(this.current);
            this.current = current;
        }
    }

    static {
        SceneManager.disposer = ObserverList.obtain();
    }

    public static final class Holder
    {
        public static SceneManager instance;

        public static SceneManager getInstance() {
            if (Holder.instance == null) {
                RenderSignals.frameEnd.subscribe(ResetHandler.INSTANCE_GROUP);
                Holder.instance = new SceneManager();
            }
            return Holder.instance;
        }

        private static void disposeInstance(final Void ignored) {
            final RenderFeature current = SceneManager.getCurrent(Holder.instance);
            if (current != null) {
                current.dispose();
            }
            Holder.instance = null;
        }

        public static void dispose(final Void ignored) {
            disposeInstance(ignored);
        }

    }
}
