/*
 * Serves a SceneController in one of two roles, chosen by mode. Mode 0 hears scene results and
 * passes each one to the controller's crop-state handling. Any other mode tears the controller
 * down: it disposes its render entities, drops its camera, render and room references, and unhooks
 * its frame-start action and mode-0 listener. It then removes all Referencer objects and requests
 * garbage collection.
 */
package app.scene5;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import scene.Result;
import observe.Observable;
import ecs.ServiceLocator;
import scene.Scene;
import com.badlogic.gdx.utils.Disposable;

public final class SceneCleaner implements Observable.Observer {
    public final SceneController owner;
    public final int mode;

    public SceneCleaner(final SceneController owner, final int mode) {
        this.mode = mode;
		this.owner = owner;
    }


    @Override
    public void accept(final Object o) {
        switch (mode) {
            case 0:
                {
                SceneController.dispatchCropState(this.owner, (Result) o);
                break;
                }
            default:
                {
		final Void ignored;
		// Void has no instances, so this cast passes only for null; any other payload throws
		// ClassCastException.
		ignored = (Void) o;
		this.owner.cropLayer.orientationHandler = null;
		// This must run before renderEngine is nulled below, and each entity must be Disposable or
		// the cast throws.
		for (final Object entity : this.owner.renderEngine.entities) {
			((Disposable) entity).dispose();
		}
		this.owner.cropScene = null;
		this.owner.renderEngine = null;
		this.owner.loadedObjects.clear();

		if (this.owner.trackingScene != null) {
			this.owner.trackingScene.pickListeners.listeners.clear();
		}

		if (this.owner.marker != null) {
			this.owner.marker.remove();
		}
		if (this.owner.roomModel != null) {
			this.owner.roomModel.remove();
			this.owner.roomModel = null;
		}
		RenderSignals.frameStart.unsubscribe(this.owner.resetAction);
		// The scene outlives this controller, whose crop state no longer exists.
		((Scene) ServiceLocator.get(Scene.sceneKey)).listeners.remove(this.owner.cropStateListener);
		Referencer.removeAll();
		System.gc();
		break;
	}
        }
    }
}
