/*
 * Drives one scene's camera pipeline, crop state and AR tracker, and wires itself into the render
 * loop. The constructor shares a new CameraController with the pipeline and registers a mode-0
 * SceneCleaner on the scene for results. It also hooks into frame start, the update stage and
 * frame end, where a mode-1 SceneCleaner undoes that wiring. Results reach applyCropState through
 * dispatchCropState. Per-frame work reaches onUpdate through dispatchUpdate and steps the tracker
 * through searching, initializing and tracking. prepareFlooring and restoreFlooring switch the
 * tracker and the flooring items' crop masks between two setups.
 */
package app.scene5;

import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import vectors.Vector32;
import app.scene6.ComponentLabel;
import app.scene6.PickListenerRegistrar;
import camera.CameraController;
import camera.CropState;
import camera.PipelineStage;
import camera.RenderPipeline;
import scene.Result;
import scene.Scene;
import od.Marker;
import app.scene7.SceneManager;
import app.api2.ArSettings;
import app.api2.SceneSource;
import app.api2.TrackerMessages;
import app.api2.ShadeSearchStates;
import app.scenecamera.CameraRig;
import tb.SceneHost;
import tb.Tracker;
import furniture.Furniture2;
import furniture.RoomModel;
import ui2.EntityManager;
import render.Listener;
import observe.Observable;
import ecs.ServiceLocator;
import viewer.ViewState;

public class SceneController implements SceneHost {
	public final CameraRig context;
	public final ComponentLabel.Config listener;
	public final RoomModel.Callback callback;
	/**
	 * Subscribed to frame start in the constructor; the mode-1 SceneCleaner unsubscribes this same
	 * instance, so the field must keep holding it.
	 */
	public final Observable.Observer<Void> resetAction;
	/** Hears the scene's results; kept so that SceneCleaner takes it off the scene at teardown. */
	public final SceneCleaner cropStateListener;
	public final RenderPipeline sceneContext;
	public final RoomPlacer cropLayer;
	public final Tracker tracker;
	public final Array<Listener> loadedObjects;
	/** The 3D view of the scene this controller drives. */
	public final ViewState view = new ViewState(ServiceLocator.access(Scene.sceneKey));
	/**
	 * The mode-1 SceneCleaner clears or releases these references; it null-checks trackingScene,
	 * marker and roomModel, but renderEngine must be non-null there.
	 */
	public PickListenerRegistrar trackingScene;
	public CameraController cropScene;
	public EntityManager renderEngine;
	public Marker marker;
	public RoomModel roomModel;
	public boolean active = false;

	public SceneController(final CameraRig context, final SceneSource source, final ComponentLabel.Config listener, final RoomModel.Callback callback, final boolean active) {
		this.resetAction = new StartupListener(this, 0);
		this.listener = listener;
		this.context = context;
		this.sceneContext = context.controller;
		this.callback = callback;
		this.active = active;

		this.cropLayer = new RoomPlacer(this.sceneContext);
		// The pipeline and this controller share one CameraController; teardown only clears this
		// controller's reference.
		this.sceneContext.cropScene = this.cropScene = new CameraController(context.camera);
		((Scene) ServiceLocator.get(Scene.sceneKey)).listeners.add(this.cropStateListener = new SceneCleaner(this, 0));
		this.loadedObjects = new Array<>();
		this.tracker = new Tracker(this);
		this.tracker.attach(source);
		// The scene's selection, focus and touch controllers (SceneCleaner drops them at teardown).
		this.renderEngine = new EntityManager(this);

		RenderSignals.frameStart.subscribe(this.resetAction);
		RenderSignals.RenderStage.UPDATE.register(new StartupListener(this, 1));
		RenderSignals.frameEnd.subscribe(new SceneCleaner(this, 1));
	}

	/**
	 * Copies result.cropEnabled into the render settings and, when the pipeline currently has a
	 * stage, into the stage flag and its crop effect; with no stage, only the render settings
	 * change.
	 */
	private void applyCropState(final Result result) {
		if (result.cropEnabled) {
			this.renderEngine.renderSettings.crop.enabled = true;
			final PipelineStage stage;
			stage = this.sceneContext.stage;
			if (stage != null) {
				stage.cropEnabled = true;
				stage.cropState.effect.enabled = true;

			}
		} else {
			this.renderEngine.renderSettings.crop.enabled = false;
			final PipelineStage stage;
			stage = this.sceneContext.stage;
			if (stage != null) {
				stage.cropEnabled = false;
				stage.cropState.effect.enabled = false;
			}
		}
	}

	/**
	 * Updates Referencer objects on every call, then acts only when the tracker's state differs
	 * from the last handled one. Skipped steps are replayed: coming from no previous state,
	 * TRACKING runs enterSearching, enterInitializing, enterTracking and finishTracking; coming
	 * from SEARCHING, it starts at enterInitializing.
	 */
	private void onUpdate(final Void ignored) {
		Referencer.updateAllObjects();
		final Tracker tracker = this.tracker;
		if (tracker.enabled) {
			final ShadeSearchStates.SearchStatus state = tracker.state;
			if (state != null) {
				final ShadeSearchStates.SearchStatus previous = tracker.previousState;
				boolean changed = false;
				if (previous == null || state != previous) {
					switch (state) {
						case SEARCHING:
							tracker.enterSearching();
							break;
						case INITIALIZING:
							if (tracker.previousState == null || tracker.previousState == ShadeSearchStates.SearchStatus.TRACKING) {
								tracker.enterSearching();
							}
							tracker.enterInitializing();
							break;
						case TRACKING:
							if (tracker.previousState == null || tracker.previousState == ShadeSearchStates.SearchStatus.TRACKING) {
								tracker.enterSearching();
							}
							if (tracker.previousState == null || tracker.previousState == ShadeSearchStates.SearchStatus.SEARCHING) {
								tracker.enterInitializing();
							}
							final boolean bridgeEngine = tracker.engine == ArSettings.ShadeEngine.BRIDGE_ENGINE;
							Tracker.log.send(TrackerMessages.ShadeCommand.PT_CLOUD_DISABLE);
							SceneManager.getCameraState().refresh();
							tracker.enterTracking(bridgeEngine);
							tracker.finishTracking();
							break;
						default:
							break;
					}
					// Recording the handled state here stops the same transition from running
					// again on the next frame.
					tracker.previousState = tracker.state;
					changed = true;
				}
				// ARKit needs the camera state refreshed once tracking is (re)established
				if (changed && tracker.state == ShadeSearchStates.SearchStatus.TRACKING && tracker.engine == ArSettings.ShadeEngine.ARKIT_ENGINE) {
					SceneManager.getCameraState().refresh();
				}
			}
		}
	}

	/**
	 * An id of -1 acts as a wildcard that matches every furniture id.
	 */
	private static boolean matchesId(final long id, final Furniture2 furniture) {

		return id == -1L || furniture.id == id;
	}

	/**
	 * Reports NONE while the pipeline has no stage.
	 */
	public CameraController.CropMode getCropState() {

		final PipelineStage stage = this.sceneContext.stage;
		final CameraController.CropMode junction;
		if (stage != null) {
			junction = stage.cropState.status;
		} else {
			junction = CameraController.CropMode.NONE;
		}
		return junction;
	}

	public void hideAll() {
		for (Furniture2 furniture : (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)) {
			furniture.hide();
		}
	}

	/**
	 * Enables the tracker. For each flooring item with an empty external model bounding box, it
	 * adds a crop mask with false and turns that item's crop effect off.
	 */
	public void prepareFlooring() {
		this.tracker.ready = true;
		this.tracker.enabled = true;
		for (Furniture2 furniture : (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)) {
			if (furniture.type.isFlooring) {
				if (furniture.getExternalModelBB().isEmpty()) {

					furniture.addCropMask(false);
					furniture.disableCropEffect();
				}
			}
		}
		return;
	}

	public void restoreFlooring() {
		final ObjectLayer layer;


		layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);

		// With both states cleared, the next handled change counts as coming from no previous
		// state and replays every entry step; onUpdate ignores the tracker until it is enabled
		// again.
		tracker.state = null;
		tracker.previousState = null;
		(this.tracker).changeState((short) 1);
		Tracker.log.send(TrackerMessages.ShadeCommand.PT_CLOUD_DISABLE);
		SceneManager.getCameraState().refresh();

		this.tracker.objects.items.push(layer);
		this.tracker.enabled = false;

		// Rooms get their crop effect back before the pipeline is reset and re-enabled, and the
		// crop masks with true are added only after that.
		for (Furniture2 furniture : layer) {
			if (furniture.type.isFlooring) {
				if (furniture.isARoom()) {

					furniture.enableCropEffect();
				}
			}
		}

		this.sceneContext.reset();
		RoomPlacer.recenter(new Vector32(0.0f));
		this.sceneContext.setEnabled(true);

		for (Furniture2 furniture : layer) {
			if (furniture.type.isFlooring) {
				if (furniture.getExternalModelBB().isEmpty()) {

					furniture.addCropMask(true);
				}
			}
		}

		return;
	}

	/**
	 * Static entry into the private applyCropState; the mode-0 SceneCleaner forwards every scene
	 * result through here.
	 */
	public static void dispatchCropState(final SceneController controller, final Result result) {
		controller.applyCropState(result);
	}

	/**
	 * Public form of matchesId, so an id of -1 accepts any furniture.
	 */
	public static boolean acceptsId(final long id, final Furniture2 furniture) {
		return matchesId(id, furniture);
	}

	public static void dispatchUpdate(final SceneController controller, final Void ignored) {
		controller.onUpdate(ignored);
	}
}
