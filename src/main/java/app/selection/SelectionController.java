/*
 * Runs object selection for the current scene and tells listeners when it changes. select updates
 * the selection state, the UI visibility and the renderer's marked objects, then sends TRUE to
 * every listener. The constructor subscribes five handler objects to static ObjectLayer and
 * SceneManager signals and to the scene's update listeners, and dispose takes them off again.
 * Those handlers call back through the static dispatch methods into the private refreshOnEvent and
 * updateFromState. Visibility is the dirty flag of the TextSystem held as renderer.target, and
 * notifyListeners does nothing while that flag is false.
 */
package app.selection;

import app.config.InfoPoint;
import app.config.PoiObject;
import app.drawable.Drawable2;
import app.poi.FlagConsumer;
import app.rx.subject.BehaviorSubject;
import app.scene.SceneManager;
import app.scene5.ObjectLayer;
import app.scene5.SceneController;
import app.text.TextSystem;

import collection.ItemList;

import feature.RenderFeature;

import furniture.Furniture2;

import gl.state.GlStateHolder;

import ecs.ServiceLocator;

import scene.Result;
import scene.Scene;

import observe.Observable;

import quadenix.selection.SelectionState;

import presenter.ViewPresenter;

import selection.SelectionGroups;

import selection2.BaseTicketHandler;
import selection2.PoiFocusHandler;

import ui2.UiController;

public class SelectionController implements Drawable2 {
    /**
     * Static and shared by every controller: each constructor calls clear on it and then adds a
     * FlagConsumer bound to it as the first listener.
     */
    public static final BehaviorSubject<Boolean> VISIBILITY = new BehaviorSubject<>();
    public final UiController commandHistory;
    public final SelectionState selection;
    public GlStateHolder renderer;
    public final SceneController scene;
    public final PoiFocusHandler controller;
    /**
     * Receive TRUE after every select call and FALSE from notifyListeners; the 16 is only the
     * initial capacity.
     */
    public final ItemList<Observable.Observer<Boolean>> listeners = new ItemList<>(16);
    public InfoPoint poi;
    // The handlers on the shared signals and on the scene, kept so that dispose takes them off.
    private final Observable.Observer mapHandler = new SelectionHandler(this, 0), addHandler = new ElementSelectedHandler(this, 0),
            removeHandler = new SelectionHandler(this, 1), disposeHandler = new ElementSelectedHandler(this, 1), sceneHandler = new SelectionHandler(this, 2);

    public SelectionController(
            final SelectionState selection,
            final SceneController scene,
            final UiController commandHistory
    ) {
        this.scene = scene;
        this.selection = selection;
        VISIBILITY.clear();
        listeners.add(new FlagConsumer(VISIBILITY, 1));
        controller = new PoiFocusHandler(this);
        this.commandHistory = commandHistory;
        // isVisible, notifyListeners and select all cast renderer.target to TextSystem, so this
        // holder's target must be one.
        renderer = new GlStateHolder(3);

        // mapHandler (SelectionHandler mode 0) receives an ObjectLayer.ObjectMap of updated
        // children.
        ObjectLayer.mapUpdated.subscribe(mapHandler);

        // addHandler (ElementSelectedHandler mode 0) and removeHandler (SelectionHandler mode 1)
        // both re-mark the root parent of the Furniture2 they receive.
        ObjectLayer.modelAdded.subscribe(addHandler);

        ObjectLayer.modelRemoved.subscribe(removeHandler);

        // disposeHandler (ElementSelectedHandler mode 1) turns each event into notifyListeners.
        SceneManager.disposer.subscribe(disposeHandler);

        // The scene is looked up again in dispose, so the locator must still hold this same scene
        // then, or sceneHandler stays attached.
        final var currentScene = (Scene) ServiceLocator.get(Scene.SCENE_KEY);
        currentScene.updateListeners.add(sceneHandler);
    }

    private void refreshOnEvent(final RenderFeature feature) {
        notifyListeners();
    }

    /**
     * Invalid results are ignored, results without a style change only notify listeners, and a
     * style change is applied to the TextSystem using the layer's first object instead of
     * notifying.
     */
    private void updateFromState(final Result state) {
        if (!state.valid) {
            return;
        }
        if (!state.updateStyle) {
            notifyListeners();
            return;
        }
        final var text = ((TextSystem) ServiceLocator.get(TextSystem.TEXT_COMPONENT_ID));
        final var layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        text.setStyle(state.style);
        text.updateView(layer.getFirstObject());
        text.enabled = false;
        // Leaves dirty true in every case, which makes isVisible return true afterwards.
        if (!text.dirty) {
            text.dirty = true;
        }
    }

    private static boolean isNotPoiFocus(final InfoPoint poi) {
        return poi.state != PoiObject.PoiState.POI_FOCUS;
    }

    /**
     * The TextSystem is reset before listeners are told FALSE, and neither happens while isVisible
     * is false.
     */
    public void notifyListeners() {
        if (!isVisible()) return;
        ((TextSystem) renderer.target).reset();
        for (Observable.Observer<Boolean> listener : listeners) listener.accept(Boolean.FALSE);
    }

    @Override
    public BaseTicketHandler getHandler() {
        return this.controller;
    }

    /**
     * A null argument clears the selection and replaces the TextSystem presenter; a non-null
     * object changes state only if its visibility is true. Listeners get TRUE in every case,
     * including for an invisible object that changed nothing.
     */
    public void select(final Furniture2 obj) {
        if (obj == null) {
            selection.clear();
            final var text = ((TextSystem) renderer.target);
            if (text.presenter != null) {
                // The old presenter is disposed before the new one replaces it, so it is not left
                // holding resources.
                text.presenter.dispose();
            }
            text.presenter = new ViewPresenter(text.style, text.renderState);
            if (((TextSystem) this.renderer.target).hasActivePresenter())
                ((TextSystem) this.renderer.target).dirty = true;
        } else {
            if (obj.getVisibility()) {
                final var infoPoints = obj.getInfoPoints();
                commandHistory.updateVisibility(scene.sceneContext.content, infoPoints);
                scene.sceneContext.setChanged(false);
                // The selection holds the root parent, while applyAndMark below receives the
                // clicked object itself.
                selection.setSelection(obj.getRootParent());

                obj.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
                renderer.applyAndMark(obj);
            }
        }

        for (Observable.Observer<Boolean> listener : listeners) {
            listener.accept(Boolean.TRUE);
        }
    }

    @Override
    public boolean isVisible() {
        return ((TextSystem)this.renderer.target).dirty;
    }

    /** Takes the handlers off the shared signals and the scene, which outlive this controller. */
    @Override
    public void dispose() {
        // Each handler is removed from the same signal it was added to in the constructor.
        ObjectLayer.mapUpdated.unsubscribe(mapHandler);
        ObjectLayer.modelAdded.unsubscribe(addHandler);
        ObjectLayer.modelRemoved.unsubscribe(removeHandler);
        SceneManager.disposer.unsubscribe(disposeHandler);
        ((Scene) ServiceLocator.get(Scene.SCENE_KEY)).updateListeners.remove(sceneHandler);
    }

    @Override
    public void subscribe(Observable.Observer<Boolean> observer) {
        listeners.add(observer);
    }

    /**
     * Static bridges that let the handler classes reach the private refreshOnEvent and
     * updateFromState.
     */
    public static void dispatchRefresh(final SelectionController controller, final RenderFeature t) {
        controller.refreshOnEvent(t);
    }

    public static void dispatchUpdate(final SelectionController controller, final Result t) {
        controller.updateFromState(t);
    }

    /**
     * Returns true for every POI state except POI_FOCUS.
     */
    public static boolean acceptsPoi(final InfoPoint t) {
        return isNotPoiFocus(t);
    }
}
