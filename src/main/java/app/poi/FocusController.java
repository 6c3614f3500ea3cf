/*
 * Shows and hides point-of-interest focus by keeping a selection manager, a target tracker and an
 * accessory menu in step, moving the orbit camera with tween timelines, and telling subscribers
 * whether focus is shown. activate marks focus visible, notifies listeners with true and routes to
 * focusNode or focusGroup. Both select in the selection manager, set the overlay selection, call
 * animateCamera, then call updateSelection, which applies the selection, updates the menu and
 * tracker and refreshes marker visibility. deactivate clears the selection, notifies listeners
 * with false and may tween the camera back. The constructor subscribes five handler objects to
 * shared scene signals, and dispose takes those five off again.
 */
package app.poi;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Expo;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import ag.BaseVector;

import app.util.AnglePath;


import vector.Vec3;

import shading.ShaderSources;

import app.measure.NodeFilter;

import app.scene.SceneManager;

import feature.RenderFeature;

import fc.EditorScreen;
import fc.ViewerScreen;

import cameras.SceneCamera;

import app.render.lighting.ImageBasedLightingFeature;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import app.scene5.ObjectLayer;
import app.scene5.RenderSignals;
import app.scene5.SceneController;

import jd.AccessoryMenu;
import jd.AccessoryType;

import selection2.Horizon;
import selection2.OverlayHandler;

import camera.CameraController;
import camera.CameraTweenTarget;
import camera.OrbitParams;
import camera.RenderPipeline;
import camera.SceneGeometry;
import camera.TweenTargets;

import camera.CameraEvents;

import app.rx.subject.BehaviorSubject;

import app.scenecamera.CameraRig;

import tb.Tracker;

import collection.ItemList;

import furniture.ChildObj;
import furniture.Furniture2;

import ui2.FocusEvents;
import ui2.PoiBounds;
import ui2.UiController;
import ui2.UiState;

import bounds.ObjectModel;

import observe.Observable;

import app.config.NorleTec;
import app.config.PoiObject;

import app.drawable.Drawable2;
import selection2.BaseTicketHandler;

import com.badlogic.gdx.math.collision.Ray;

import app.selection2.SelectionManager;
import app.selection2.SelectionState;

import app.poi2.PoiShading;

import zb.FocusAccessoryMenu;

public class FocusController implements Drawable2 {
	/**
	 * Static, so it is shared by every controller; it receives true and false through the
	 * FlagConsumer that the constructor puts first in listeners.
	 */
	public static final BehaviorSubject<Boolean> visibilityEvent = new BehaviorSubject<>();
	/**
	 * Static and shared; applyFocusTarget writes it whenever the selection manager notifies its
	 * listeners, with either a target wrapping a ChildObj or an empty target.
	 */
	public static final BehaviorSubject<FocusEvents.Target> focusTargetEvent = new BehaviorSubject<>();
	public final Horizon cameraMover;
	/**
	 * Its selected marker is what focusNode and focusGroup compare against to decide whether the
	 * marker has to be refreshed.
	 */
	public final TargetTracker targetTracker;
	public final SelectionManager sceneState;
	public final SceneController scene;
	public final FocusAccessoryMenu focusAnimator;
	public final UiController eventBus;
	public final CameraRig context;
	/**
	 * Each listener gets TRUE from activate and FALSE from deactivate, in insertion order.
	 */
	public final ItemList<Observable.Observer<Boolean>> listeners = new ItemList<>(16);
	public final quadenix.selection.SelectionState overlay;
	/**
	 * Set by activate and cleared by deactivate; selectNode, pulseMarkers, onSelectionChanged and
	 * the scene handlers do their focus work only while it is true.
	 */
	public boolean visible;
	/**
	 * Chooses between applySelection and applySelectionGroups in updateSelection.
	 */
	public boolean lockedView;
	/** Whether every zone is selected at once (ToggleCommand's CmdSelectAllZone). */
	public boolean allZoneSelected;
	public final app.zone.ZoneView zoneView = new app.zone.ZoneView();
	// The handlers on the shared signals, kept so that dispose takes them off.
	private final Observable.Observer resetHandler = new SceneDispatcher(this, 0), mapHandler = new SceneDispatcher(this, 1),
			removeHandler = new SceneEventHandler(this, 0), addHandler = new SceneDispatcher(this, 2), updateHandler = new SceneEventHandler(this, 1);

	public FocusController(quadenix.selection.SelectionState overlay, SceneController scene, UiController eventBus, CameraRig context) {
		this.overlay = overlay;
		this.context = context;
		this.sceneState = new SelectionManager(eventBus);
		this.scene = scene;
		// The static subjects are cleared here, before this controller adds the consumer that
		// feeds visibilityEvent.
		focusTargetEvent.clear();
		visibilityEvent.clear();
		this.listeners.add(new FlagConsumer(visibilityEvent, 0));
		// sceneState has to exist before this point, because the camera mover, the accessory menu
		// and the tracker are each given it.
		this.cameraMover = new Horizon(this, this.sceneState);
		this.focusAnimator = new FocusAccessoryMenu(this.sceneState, scene, this);
		this.targetTracker = new TargetTracker(this.sceneState);
		this.eventBus = eventBus;
		// Reset deactivates, map updates refocus through SceneDispatcher kind 1, removed models go
		// to detachNode, added models go to attachNode, and each UPDATE render stage runs
		// SceneEventHandler's per-frame work.
		SceneManager.disposer.subscribe(resetHandler);
		ObjectLayer.objectAdded.subscribe(PoiShading::applyShading);
		ObjectLayer.mapUpdated.subscribe(mapHandler);
		ObjectLayer.modelRemoved.subscribe(removeHandler);
		ObjectLayer.modelAdded.subscribe(addHandler);
		RenderSignals.RenderStage.UPDATE.register(updateHandler);
		// Kind 0 passes each SelectionState the manager announces to applyFocusTarget, so
		// focusTargetEvent follows every selection change.
		ResetHandler handler = ResetHandler.INSTANCE_NODE;
		this.sceneState.listeners.add(handler);
	}

	/**
	 * Reference identity, not equality: true only when sel is a ChildObj and the very same
	 * instance as imesh, so a null sel gives false.
	 */
	private static boolean isSelfChild(Furniture2 imesh, Furniture2 sel) {
		return sel instanceof ChildObj && sel == imesh;
	}

	/**
	 * Orders by depth in ascending order.
	 */
	private static int compareOrder(ChildObj o1, ChildObj o2) {
		return Integer.compare(o1.depth, o2.depth);
	}

	private static boolean isCompound(Furniture2 node) {
		return node instanceof ChildObj;
	}

	/**
	 * The event's contents are ignored; any scene reset ends focus.
	 */
	private void onSceneReset(RenderFeature event) {
		this.deactivate();
	}

	private void detachNode(ChildObj node) {
		// keepCurrent false lets selectNode move focus up to the parent when a POI selection is
		// active.
		this.selectNode(node, false);
	}

	private void attachNode(ChildObj node) {
		// keepCurrent true keeps the current focus even if this node holds the selection.
		this.selectNode(node, true);
	}

	/**
	 * A null selection, or a target that is not a ChildObj, publishes an empty Target.
	 */
	private static void applyFocusTarget(SelectionState sel) {
		if (sel != null) {
			Furniture2 target = sel.target;
			if (target instanceof ChildObj) {
				BehaviorSubject subject = focusTargetEvent;
				// value and hasValue are written before emit, so the subject holds the latest
				// target as well as pushing it to subscribers.
				FocusEvents.Target event = (FocusEvents.Target) (subject.value = new FocusEvents.Target((ChildObj) target));
				subject.hasValue = true;
				subject.emit(event);
				return;
			}
		}

		BehaviorSubject subject = focusTargetEvent;
		FocusEvents.Target event = (FocusEvents.Target) (subject.value = new FocusEvents.Target());
		subject.hasValue = true;
		subject.emit(event);
	}

	private static boolean isCompoundModel(BasicObj model) {
		return model instanceof ChildObj;
	}

	/**
	 * Always returns true; listeners hear TRUE before the focus call runs, and that call always
	 * gets true as its fourth argument.
	 */
	public boolean activate(Furniture2 imesh, String itemCategory, boolean animate, UiState uiCategory) {
		this.visible = true;
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			Observable.Observer next = (Observable.Observer) iterator.next();
			next.accept(Boolean.TRUE);
		}

		if (imesh instanceof ChildObj) {
			this.focusNode((ChildObj) imesh, itemCategory, animate, true, uiCategory);
		} else {
			this.focusGroup(imesh, itemCategory, animate, true, uiCategory);
		}

		return true;
	}

	/**
	 * Hands the scene camera and the selection's selectable markers to the UI controller so it can
	 * recompute which markers show.
	 */
	public void notifyChanges() {
		// With nothing focused (a first load into an empty scene) no point of interest is shown.
		if (this.sceneState.selection == null) return;
		this.eventBus.updateVisibility(this.scene.sceneContext.camera, this.sceneState.selection.collectSelectable());
	}

	@Override
	public BaseTicketHandler getHandler() {
		return this.cameraMover;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	public void deactivate() {
		// Does nothing when focus is already hidden, so repeated calls are harmless.
		if (this.visible) {
			this.visible = false;
			this.sceneState.clear();
			Iterator iterator = this.listeners.iterator();

			while (iterator.hasNext()) {
				Observable.Observer next = (Observable.Observer) iterator.next();
				next.accept(Boolean.FALSE);
			}

			RenderPipeline scene = this.scene.sceneContext;
			// The camera is only moved back on the image-based lighting screen, with a render
			// pipeline present and a crop mode other than NONE.
			if (SceneManager.currentInstance() instanceof ImageBasedLightingFeature && scene != null) {
				CameraController controller = scene.stage.cameraController;
				if (controller.cropMode != CameraController.CropMode.NONE) {
					TweenTargets tt = controller.tweenTargets;
					// These tween targets hold what animateCamera captured when it was called with
					// animate set.
					Vec3 finalGhost = (Vec3) tt.finalGhost;
					Vec3 finalTarget = (Vec3) tt.finalTarget;
					Vec3 initialGhost = (Vec3) tt.initialGhost;
					Vec3 initialTarget = (Vec3) tt.initialTarget;
					// The restore distance and azimuth come from initialGhost relative to
					// finalTarget; for example, initialGhost (10,0,0) and finalTarget (0,0,0) give
					// vect (10,0,0) and initialD 10.
					float initialD = finalTarget.distance(initialGhost);
					Vec3 vect = new Vec3(initialGhost);
					vect.subtract(finalTarget);
					float azimuth = SceneGeometry.azimuthOf(vect);
					// Animate the camera back to where it was before focusing
					if (!finalGhost.isZero()) {
						// Running camera tweens are killed first so they cannot fight the restore
						// timeline; cameraMoved fires and animating is set before the new timeline
						// starts.
						controller.tweenManager.killAll();
						CameraEvents.cameraMoved.fire(null);
						controller.tweenTarget.animating = true;
						// All five tweens run in parallel over 2 seconds with easeInOutExpo, and
						// the azimuth tween goes through AnglePath instead of plain interpolation.
						Timeline timeline = Timeline.createParallel();
						Tween tween = Tween.to(controller.tweenTarget, 4, 2.0F);
						tween.target(finalTarget.x, finalTarget.y, finalTarget.z);
						Expo easing = TweenEquations.easeInOutExpo;
						tween.ease(easing);
						timeline.push(tween);
						Tween tween2 = Tween.to(controller.tweenTarget, 5, 2.0F);
						tween2.target(initialTarget.x, initialTarget.y, initialTarget.z);
						tween2.ease(easing);
						timeline.push(tween2);
						Tween tween4 = Tween.to(controller.tweenTarget, 7, 2.0F);
						tween4.target(initialD);
						tween4.ease(easing);
						timeline.push(tween4);
						Tween tween6 = Tween.to(controller.tweenTarget, 2, 2.0F);
						tween6.target(initialGhost.y);
						tween6.ease(easing);
						timeline.push(tween6);
						Tween tween8 = Tween.to(controller.tweenTarget, 1, 2.0F);
						tween8.target(azimuth);
						tween8.path(new AnglePath());
						tween8.delay(0.0F);
						tween8.ease(easing);
						timeline.push(tween8);
						timeline.setCallbackTriggers(9);
						timeline.setCallback(controller.new AnimationCallback(null));
						timeline.start(controller.tweenManager);
					}
				}
			}

		}
	}

	/**
	 * Refreshes visibility of every POI on the node's parent whether or not focus is shown. When
	 * focus is shown, the code expects a current selection: it reshades the root, and then either
	 * reapplies the tracker's marker without animation when the selected target is neither this
	 * node nor found under it by id, or, when a POI selection is active and keepCurrent is false,
	 * refocuses one level up.
	 */
	public final void selectNode(ChildObj node, boolean keepCurrent) {
		Furniture2 parent = node.getParent();
		Iterator iterator = parent.getPois().iterator();

		PoiObject poi;
		while (iterator.hasNext()) {
			poi = (PoiObject) iterator.next();
			poi.updateVisibility();
		}

		if (this.visible) {
			Furniture2 root = parent.getRootParent();
			PoiShading.applyShading(root);
			SelectionState selection = this.sceneState.selection;
			Furniture2 target = selection.target;
			if (node != target && node.findChild(target.id) == null) {
				this.updateSelection(this.targetTracker.selected, false);
			} else if (selection.hasPoiSelection() && !keepCurrent) {
				// Prefers the group parent of the node's parent and falls back to that parent
				// itself; a ChildObj result gets focusNode and anything else refocuses the whole
				// root group.
				Furniture2 parent1 = node.getParent().getGroupParent();
				if (parent1 == null) {
					parent1 = node.getParent();
				}

				if (parent1 instanceof ChildObj) {
					this.focusNode((ChildObj) parent1, (String) null, false, true, (UiState) null);
				} else {
					this.focusGroup(root, (String) null, false, true, (UiState) null);
				}
			}
		}
	}

	/**
	 * Returns true in every path, and does nothing when the node's poiRules have no UI for
	 * uiCategory. The node selected is the root parent for POI-only rules, the parent when the
	 * node's external model box is degenerate, and otherwise the node itself. The marker is the
	 * parent's POI for the node, but the tracker's current marker is kept when the selected target
	 * did not change.
	 */
	public final boolean focusNode(ChildObj node, String itemCategory, boolean animate, boolean selectChildren, UiState uiCategory) {
		UiState ui = node.getSettings().poiRules;
		if (!ui.hasUiFor(uiCategory)) {
			return true;
		} else {
			Furniture2 parent = node.getParent();
			Furniture2 prevSelected = this.sceneState.getSelected();
			NorleTec imesh;
			if (ui.isPoiOnlyOf(uiCategory)) {
				this.sceneState.select(node.getRootParent(), itemCategory, uiCategory);
			} else if (node.getExternalModelBB().isDegenerate()) {
				this.sceneState.select(parent, itemCategory, uiCategory);
			} else {
				this.sceneState.select(node, itemCategory, uiCategory);
			}

			this.overlay.setSelection(node.getRootParent());
			imesh = parent.getPoiFor(node);
			NorleTec current = this.targetTracker.selected;
			// For example, if the tracker holds marker M and the selected target is the same
			// before and after select, then imesh becomes M and refresh stays false unless
			// forceRefresh is set.
			if (current != null && prevSelected == this.sceneState.selection.target) {
				imesh = current;
			}

			boolean refresh = node.getSettings().forceRefresh || imesh == null || imesh != this.targetTracker.selected;
			this.animateCamera(animate, selectChildren);
			this.updateSelection(imesh, refresh);
			return true;
		}
	}

	@Override
	public void subscribe(Observable.Observer<Boolean> callback) {
		this.listeners.add(callback);
	}

	/**
	 * Returns true in every path. It selects the first CHILD_OBJ match under item, or item itself
	 * when the rules are POI-only or no match exists. In the latter case updateTarget stays true;
	 * otherwise the refresh decision uses the same rule as focusNode. The marker then comes from
	 * the selection's primary.
	 */
	public final boolean focusGroup(Furniture2 item, String itemCategory, boolean animate, boolean rotate, UiState uiCategory) {
		UiState ui = item.getSettings().poiRules;
		if (!ui.hasUiFor(uiCategory)) {
			return true;
		} else {
			boolean updateTarget = true;
			ChildObj res1 = (ChildObj) item.first(NodeFilter.CHILD_OBJ);
			if (ui.isPoiOnlyOf(uiCategory) || res1 == null) {
				this.sceneState.select(item, itemCategory, uiCategory);
			} else {
				NorleTec res2 = item.getPoiFor(res1);
				updateTarget = item.getSettings().forceRefresh || res2 == null || res2 != this.targetTracker.selected;
				this.sceneState.select(res1, itemCategory, uiCategory);
			}

			this.overlay.setSelection(item);
			this.animateCamera(animate, rotate);
			NorleTec next = this.sceneState.selection.getPrimary();
			this.updateSelection(next, updateTarget);
			return true;
		}
	}

	/**
	 * Does nothing while the scene tracker is enabled and tracking, off the image-based lighting
	 * screen, without a pipeline, with crop mode NONE, or when the target's world box is invalid.
	 * With animate set, the current camera and lookAt are captured so that deactivate can tween
	 * back to them.
	 */
	public final void animateCamera(boolean animate, boolean rotating) {
		SelectionState selection = this.sceneState.selection;
		Furniture2 imesh = selection.target;
		Tracker tracker = this.scene.tracker;
		if (!tracker.enabled || !tracker.isTracking()) {
			RenderPipeline scene = this.scene.sceneContext;
			if (SceneManager.currentInstance() instanceof ImageBasedLightingFeature && scene != null) {
				CameraController.CropMode crop = this.scene.getCropState();
				CameraController.CropMode none = CameraController.CropMode.NONE;
				if (crop != none && imesh.getWorldBoundingBox().isValid()) {
					if (animate) {
						CameraController camera = scene.stage.cameraController;
						TweenTargets targets = camera.tweenTargets;
						CameraTweenTarget target = camera.tweenTarget;
						targets.capture(target.camera, target.lookAt);
					}

					// Because && binds before ||, a multi-selection always moves the camera, while
					// a single selection moves it only when rotating is set.
					if (selection.isSingleSelection() && rotating || !selection.isSingleSelection()) {
						CameraController camera = scene.stage.cameraController;
						if (camera.cropMode != none) {
							camera.tweenManager.killAll();
							ObjectModel geometry;
							// A composite ChildObj is framed by its external model box, and
							// anything else by its world bounding box.
							if (imesh.getSettings().composite && imesh instanceof ChildObj) {
								geometry = imesh.getExternalModelBB();
							} else {
								geometry = imesh.getWorldBoundingBox();
							}

							// A copy of the current orbit target, so the tween that aims at it
							// keeps that value through the flight.
							Vec3 vect = new Vec3(camera.orbit.target);
							Vec3 center = new Vec3(geometry.getCenter());
							Vec3 newTarget = geometry.getFacing();
							Vec3 ray = new Vec3(newTarget);
							Vec3 mainAxis = Vec3.MAIN_AXIS;
							// Tilt the viewing direction away from the axis it is nearly parallel to
							if (ray.dot(mainAxis) > 0.8F) {
								// For example, a ray whose dot with MAIN_AXIS is 0.9 gets half of
								// ALT_AXIS added, while one at 0.5 gets half of MAIN_AXIS added;
								// either way it is renormalised to unit length.
								Vec3 axis = new Vec3(Vec3.ALT_AXIS);
								axis.scale(0.5F);
								ray.add(axis);
								ray.normalize();
							} else {
								Vec3 axis = new Vec3(mainAxis);
								axis.scale(0.5F);
								ray.add(axis);
								ray.normalize();
							}

							// The framing size is the box diagonal, or 0 for an invalid box. The
							// distance is distanceForRadius of that size times distanceFactor,
							// floored at minDistance; for example, 20 times 1.5 gives 30, which a
							// minDistance of 40 raises to 40.
							float scalar = geometry.isValid() ? geometry.getSize().length() : 0.0F;
							float radiusFraction = camera.orbit.distanceForRadius(scalar);
							OrbitParams camerarig = camera.orbit;
							float dist = Math.max(radiusFraction * camerarig.settings.distanceFactor, camerarig.minDistance);
							// The camera destination is the box centre plus the tilted ray scaled
							// by that distance; its y and the ray's azimuth feed two of the
							// tweens.
							Vec3 next = (Vec3) new Vec3(ray).times(dist);
							next.add(center);
							float azimuth = SceneGeometry.azimuthOf(ray);
							float duration;
							// Jump instead of animating when the camera is already close to its destination
							if ((float) Math.sqrt(((BaseVector) camera.tweenTarget.camera.getPosition()).distanceSquared((BaseVector) next)) < 10.0F) {
								// For example, a camera 6 units from the destination jumps there
								// with duration 0, while one 12 units away flies for 2 seconds.
								duration = 0.0F;
							} else {
								duration = 2.0F;
							}

							// Stored statically on SceneGeometry, where other code can read it.
							SceneGeometry.lastCenter = center;
							Timeline timeline = Timeline.createParallel();
							Tween tween = Tween.to(camera.tweenTarget, 4, duration);
							tween.target(center.x, center.y, center.z);
							Expo easing = TweenEquations.easeInOutExpo;
							tween.ease(easing);
							timeline.push(tween);
							Tween tween2 = Tween.to(camera.tweenTarget, 5, duration);
							tween2.target(vect.x, vect.y, vect.z);
							tween2.ease(easing);
							timeline.push(tween2);
							Tween tween4 = Tween.to(camera.tweenTarget, 7, duration);
							tween4.target(dist);
							tween4.ease(easing);
							timeline.push(tween4);
							Tween tween6 = Tween.to(camera.tweenTarget, 2, duration);
							tween6.target(next.y);
							tween6.ease(easing);
							timeline.push(tween6);
							Tween tween8 = Tween.to(camera.tweenTarget, 6, duration);
							tween8.target(azimuth);
							tween8.delay(0.0F);
							tween8.path(new AnglePath());
							tween8.ease(easing);
							timeline.push(tween8);
							timeline.setCallbackTriggers(9);
							timeline.setCallback(camera.new AnimationCallback(null));
							timeline.start(camera.tweenManager);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only when the UI controller has no running tweens, the current screen is the editor or
	 * viewer, focus is shown and raycastOcclusion is on. Markers already in focus are tweened up
	 * instead of raycast; every other marker is set to full size or to a near-zero size by one ray
	 * test against its root model.
	 */
	public void pulseMarkers() {
		if (Collections.unmodifiableList(this.eventBus.tweens.getObjects()).isEmpty()
				&& (SceneManager.currentInstance() == EditorScreen.INSTANCE || SceneManager.currentInstance() == ViewerScreen.INSTANCE) && this.visible) {
			UiController markers = this.eventBus;
			SceneCamera camera = this.context.camera;
			Iterable selectable = this.sceneState.selection.collectSelectable();
			if (ShaderSources.raycastOcclusion) {
				// Marker occlusion is only recomputed every tenth call
				if (markers.updateCounter == 0) {
					Timeline timeline = Timeline.createParallel();
					for (NorleTec poi : (Iterable<NorleTec>) selectable) {
						if (poi.state == PoiObject.PoiState.POI_FOCUS) {
							Tween tween = Tween.to(poi, 0, 0.5F);
							tween.target(1.0F);
							timeline.push(tween);
							continue;
						}

						Vec3 position = new Vec3(camera.getPosition());
						Vec3 worldPosition = new Vec3(poi.getWorldPosition());
						Vec3 toPoi = new Vec3(worldPosition);
						toPoi.subtract(position);
						toPoi.normalize();
						// One shared Ray is reused for every marker: its origin is set to the
						// camera and its direction to the unit vector toward the marker.
						Ray ray = markers.spatialIndex;
						ray.origin.set(position);
						com.badlogic.gdx.math.Vector3 direction = ray.direction;
						direction.set(toPoi);
						direction.nor();
						// Markers lying behind their model's surface are almost fully faded out
						if (markers.spatialIndex.origin.dst(poi.getWorldPosition()) - 10.0F < poi.getRootParent().intersect(markers.spatialIndex).distance
								&& poi.size > 0.0F) {
							poi.setSize(1.0F);
							continue;
						}

						poi.setSize(0.001F);
					}

					// Started on the same tween manager whose object list is checked at the top,
					// so pulseMarkers does nothing more while those tweens run.
					timeline.start(markers.tweens);
				}

				// The counter only advances while raycast occlusion is on. For example, the first
				// call works at 0, calls two to ten take it from 1 to 10, where it resets to 0, so
				// the eleventh call works again.
				if (++markers.updateCounter >= 10) {
					markers.updateCounter = 0;
				}
			}
		}
	}

	/**
	 * Does nothing without a selection. The steps run in this order: apply the selection, show the
	 * menu and point the tracker at sel when it is not null, recompute marker visibility, and
	 * finally clear the pipeline's changed flag.
	 */
	public final void updateSelection(NorleTec sel, boolean allowAnimation) {
		SelectionState selection = this.sceneState.selection;
		if (selection != null) {
			if (this.lockedView) {
				selection.applySelection();
			} else {
				selection.applySelectionGroups();
			}

			if (sel != null) {
				this.focusAnimator.showFor(sel, allowAnimation);
				this.targetTracker.select(sel, allowAnimation);
			}

			this.notifyChanges();
			RenderPipeline scene = this.scene.sceneContext;
			if (scene != null) {
				scene.setChanged(false);
			}
		}

	}

	/**
	 * Returns false only when focus is hidden. A marker that is not yet in focus becomes focused,
	 * is tracked and shown, and its external model's node is focused. A null marker resets the POI
	 * state and ends focus. Re-picking the focused marker either restores the old node's marker or
	 * ends focus.
	 */
	public boolean onSelectionChanged(NorleTec selection) {
		if (!this.visible) {
			return false;
		} else {
			if (selection != null) {
				PoiObject.PoiState state = selection.state;
				PoiObject.PoiState focus = PoiObject.PoiState.POI_FOCUS;
				if (state != focus) {
					// In restricted mode a CONFIG marker leaves every POI merely visible instead
					// of putting them into focus state.
					if (this.sceneState.selection.isRestrictedMode() && selection.mode == NorleTec.ConfigMode.CONFIG) {
						PoiBounds.applyPoiState(PoiObject.PoiState.POI_VISIBLE, true);
					} else {
						PoiBounds.applyPoiState(focus, true);
					}

					this.targetTracker.select(selection, true);
					this.focusAnimator.showFor(selection, false);
					if (selection.hasExternalModel()) {
						// Children are selected only when the selected item is not already this
						// marker's root parent.
						this.focusNode(selection.model, (String) null, false, this.sceneState.getSelected() != selection.getRootParent(), (UiState) null);
					}

					return true;
				}
			}

			PoiBounds.applyPoiState(PoiObject.PoiState.POI_VISIBLE, true);
			if (selection == null) {
				this.deactivate();
				return true;
			}

			Objects.requireNonNull(this.targetTracker);
			OverlayHandler.clearFlag();
			AccessoryMenu f = this.focusAnimator;
			if (f.sceneRef.selection.isRestrictedMode() && f.canEdit()) {
				f.setSelected(AccessoryType.FREE);
			}

			SelectionState sel = this.sceneState.selection;
			boolean locked = sel.isRestrictedMode() && this.focusAnimator.canEdit();
			// The picked marker has no external model while the selection still targets a ChildObj
			// node.
			boolean moved = !selection.hasExternalModel() && sel.target instanceof ChildObj;
			if (locked && moved) {
				ChildObj oldNode = (ChildObj) sel.target;
				NorleTec updated = oldNode.getParent().getPoiFor(oldNode);
				this.updateSelection(updated, true);
				return true;
			} else {
				NorleTec ghost = sel.getPrimary();
				// Focus ends only when the selection has a primary marker; otherwise it stays as
				// it is.
				if (ghost != null) {
					this.deactivate();
				}

				return true;
			}
		}
	}

	/**
	 * These static methods only delegate to the private helpers above, giving the handler classes
	 * in this package a way to reach them.
	 */
	public static boolean sameNode(Furniture2 node, Furniture2 other) {
		return isSelfChild(node, other);
	}

	public static void detachFrom(FocusController controller, ChildObj node) {
		controller.detachNode(node);
	}

	public static void attachTo(FocusController controller, ChildObj node) {
		controller.attachNode(node);
	}

	public static int compareNodeOrder(ChildObj o1, ChildObj o2) {
		return compareOrder(o1, o2);
	}

	public static boolean isCompoundNode(Furniture2 node) {
		return isCompound(node);
	}

	public static boolean isCompoundObj(BasicObj model) {
		return isCompoundModel(model);
	}

	public static void applyFocusStatic(SelectionState sel) {
		applyFocusTarget(sel);
	}

	public static void onEvent(FocusController controller, RenderFeature event) {
		controller.onSceneReset(event);
	}

	/** Takes the handlers off the shared signals, which outlive this controller, and has its selection manager do so. */
	@Override
	public void dispose() {
		SceneManager.disposer.unsubscribe(resetHandler);
		ObjectLayer.mapUpdated.unsubscribe(mapHandler);
		ObjectLayer.modelRemoved.unsubscribe(removeHandler);
		ObjectLayer.modelAdded.unsubscribe(addHandler);
		RenderSignals.RenderStage.UPDATE.unconnect(updateHandler);
		sceneState.dispose();
	}
}
