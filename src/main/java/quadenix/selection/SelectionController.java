/*
 * Keeps a SelectionState in step with user picks and app state, and shows or hides the
 * TransformGizmo around the selected furniture. Picks arrive through SelectionTicketFilter, which
 * calls trySelect, while select adds pieces without clearing the selection. The observers
 * registered in the constructor react to removed objects, the disposer signal, scene results and
 * per-object events. Three of those four observers end in applySelection, which decides whether
 * selecting is enabled and reports true or false to the listeners. dispose takes the observers off
 * the shared signals and the scene.
 */
package quadenix.selection;

import app.util2.AppHelpers;

import bounds.ObjectModel;

import collection.ItemList;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.scene.SceneManager;

import ui2.EntityManager;

import observe.Observable;

import feature.RenderFeature;

import furniture.Furniture2;

import vectors.Vector32;

import app.visualization.handlers.TransformGizmo;

import app.physics.movement.MovementHandler;

import selection.SelectionGroups;

import app.drawable.Drawable2;

import selection2.BaseTicketHandler;

import ecs.ServiceLocator;

import scene.Result;
import scene.Scene;


import app.scene5.ObjectLayer;
import app.scene5.SceneController;

public class SelectionController implements Drawable2 {

    /**
     * Status observers: applySelection sends them true when selecting is enabled, and deselectAll
     * sends them false.
     */
    public final ItemList<Observable.Observer<Boolean>> listeners = new ItemList<>(16);
    public final SelectionState selection;
    public final EntityManager sceneObjects;

    public final SceneController settings;
    public final TransformGizmo boundsTracker;

    /**
     * Set by deselectAll and cleared only in applySelection. While it is true, trySelect and
     * select change nothing and isVisible returns false.
     */
    public boolean disabled;
    /**
     * When false, a new pick replaces the selection, and deselectOne empties the whole selection
     * instead of removing one piece.
     */
    public boolean multiSelect;
    // The handlers on the shared signals and on the scene, kept so that dispose takes them off.
    private final Observable.Observer removedHandler = new DispatchEventCallback(this, 0), disposeHandler = new DispatchEventCallback(this, 1),
            sceneHandler = new DispatchBooleanCallback(this, 1);

    public SelectionController(
        final SelectionState selection,
        final EntityManager sceneObjects,
        final SceneController settings
    ) {
        this.sceneObjects = sceneObjects;
        this.selection = selection;
        this.settings = settings;
        disabled = false;
        boundsTracker = new TransformGizmo(this, Referencer.getInstance().getCameraProvider());

        ObjectLayer.objectRemoved.subscribe(removedHandler);
        // One kind-0 observer is shared by all scene objects, so an event from any of them
        // re-evaluates the state through applySelection.
        DispatchBooleanCallback visibilityCallback = new DispatchBooleanCallback(this, 0);
        sceneObjects
            .iterator()
            .forEachRemaining(o ->
                o.subscribe(visibilityCallback)
            );
        SceneManager.disposer.subscribe(disposeHandler);
        ((Scene) ServiceLocator
                .get(Scene.SERVICE_KEY))
                .listeners.add(sceneHandler);
    }

    /**
     * These three handlers ignore their argument; each event only re-runs the full check in
     * applySelection.
     */
    private void onFlagChanged(Boolean invalid) {
        applySelection();
    }

    private void onSettingChanged(RenderFeature feature) {
        applySelection();
    }

    private void onSelectionChanged(Result event) {
        applySelection();
    }

    /**
     * Lets applySelection look for another visible Drawable2 among the scene objects; the
     * controller itself is excluded, so its own visibility never counts.
     */
    private boolean isOtherVisible(Drawable2 other) {
        return other != this && other.isVisible();
    }

    /**
     * Deselects the group on the given object, or on every object of the layer when it is null.
     */
    public static void deselectGroup(
        SelectionGroups.SelectionGroup group,
        Furniture2 obj
    ) {
        if (obj != null) {
            obj.deselect(group);
        } else {
            ((ObjectLayer) ServiceLocator
                    .get(ObjectLayer.layerKey)).forEach(i -> i.deselect(group));
        }
    }

    /** Also takes the handlers off the shared signals and the scene, which outlive this controller. */
    @Override
    public void dispose() {
        // The floor grid is removed and the movement handlers are unregistered before the gizmo
        // itself is disposed.
        boundsTracker.floorGrid.remove();
        for (MovementHandler emitter : boundsTracker.handlers.values()) {
            emitter.unregister();
        }
        boundsTracker.dispose();
        ObjectLayer.objectRemoved.unsubscribe(removedHandler);
        SceneManager.disposer.unsubscribe(disposeHandler);
        ((Scene) ServiceLocator.get(Scene.SERVICE_KEY)).listeners.remove(sceneHandler);
    }

    /**
     * Call this method to ignore all the selection click events.
     */
    public final void deselectAll() {
        // The objects stay in SelectionState and only their groups are cleared, so applySelection
        // can highlight them again later. Setting disabled makes trySelect and select ignore input
        // until then.
        disabled = true;
        this.boundsTracker.hide();
        for (Furniture2 object : selection) {
            ComposedObj furniture = object;
            furniture.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
            furniture.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
        }
        listeners.forEach(o -> o.accept(false));
    }

    /**
     * Despite its name, this returns the average of the selected objects' bounding-box centres,
     * written into bounds. For example, centres (0,0,0) and (2,4,0) give (1,2,0).
     */
    public Vector32 expandBounds(Vector32 bounds) {
        if (!bounds.isZero()) {
            bounds.set(0f, 0f, 0f);
        }
        for (Furniture2 object : selection) {
            bounds.add(object.getWorldBoundingBox().getCenter());
        }
        // The divisor is the selection size, so the result is finite only when at least one object
        // is selected.
        bounds.scale(1.0f / selection.selectedObjects.size);
        return bounds;
    }

    /**
     * Reused by computeBoundingBox, so each call overwrites the box that earlier calls returned.
     */
    public final ObjectModel boundingBox = new ObjectModel();

    /**
     * Combined bounding box of all the furniture pieces.
     */
    public ObjectModel computeBoundingBox() {
        this.boundingBox.reset();
        for (final Furniture2 object : selection) {
            // Extending the box by all corners of every world box gives a box that encloses the
            // whole selection.
            for (final Vector32 point : object.getWorldBoundingBox().getCorners()) {
                this.boundingBox.extend(point);
            }
        }
        return boundingBox;
    }

    public boolean hasSelection() {
        return selection.hasSelection();
    }

    @Override
    public boolean isVisible() {
        return !this.disabled;
    }

    /**
     * @param object the picked object, may be null.
     *
     * @return false if the pick was ignored or cleared the selection, true otherwise.
     */
    public boolean trySelect(BasicObj object) {
        // Disabled, do not update.
        if (this.disabled) {
            return false;
        }

        // A pick on a child part is mapped to its top-level parent, so whole pieces are selected.
        // A null or non-furniture pick becomes null.
        final Furniture2 furniture = (object instanceof Furniture2) ? ((Furniture2) object).getRootParent() : null;
        // A miss removes the group-1 highlight from every object in the layer and empties the
        // selection.
        if (furniture == null) {
            ((ObjectLayer) ServiceLocator
                    .get(
                        ObjectLayer.layerKey)).forEach(i ->
                        i.deselect(
                            SelectionGroups.SelectionGroup.SELECTION_GROUP_1
                        )
                    );
            this.selection.clear();
            this.boundsTracker.hide();
            return false;
        }
        // An already selected object, or one whose orientation conflicts in multi-select, gets deselected
        boolean canSelect = !selection.selectedObjects.contains(
            furniture
        );
        // In multi-select mode the orientations must match, unless either side is floor_and_wall
        // or nothing is selected yet. For example, with a floor selection a wall piece is refused.
        if (canSelect && multiSelect) {
            Model3D.Orientation orientation = furniture.getOrientation();
            canSelect =
                orientation == Model3D.Orientation.floor_and_wall ||
                    orientation == selection.orientation ||
                    selection.orientation == Model3D.Orientation.floor_and_wall ||
                    selection.selectedObjects.size == 0;
        }

        // A refused piece that was never selected only loses its group-1 highlight, because
        // deselectOne returns early; this path still returns true.
        if (!canSelect) {
            deselectGroup(
                SelectionGroups.SelectionGroup.SELECTION_GROUP_1,
                furniture
            );
            deselectOne(furniture);
            return true;
        }

        // Select:
        furniture.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        Furniture2 rootParent = furniture.getRootParent();

        if (!multiSelect) {
            this.selection.clear();
        }
        // The first piece sets the selection orientation, and a floor_and_wall selection takes the
        // orientation of the newest piece. With multiSelect off, the list was just cleared, so the
        // new piece always sets it.
        if (this.selection.selectedObjects.isEmpty() || this.selection.orientation == Model3D.Orientation.floor_and_wall) {
            this.selection.orientation = rootParent.getOrientation();
        }
        // The ids are changed and published while holding the SelectionState monitor, the same
        // lock that SelectionState's own writers take.
        synchronized (this.selection) {
            this.selection.selectedObjects.add(rootParent);
            this.selection.selectedIds.add(rootParent.id);
            SelectionState.sharedSelectionIds.setValue(this.selection.selectedIds);
        }
        // The flags become the AND of the flags of all selected objects.
        this.selection.recomputeFlags();
        this.boundsTracker.show();
        return true;
    }

    /**
     * Adds the object's root to the selection and keeps what is already selected, as the model
     * loaders do for every item they load. A disabled controller or a selected root is left as is.
     */
    public void select(final Furniture2 object) {
        final Furniture2 rootParent = object.getRootParent();
        // Checks against the root, so adding a child of an already selected piece does nothing.
        if (this.disabled || selection.selectedObjects.contains(rootParent)) {
            return;
        }
        rootParent.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
        if (this.selection.selectedObjects.isEmpty() || this.selection.orientation == Model3D.Orientation.floor_and_wall) {
            this.selection.orientation = rootParent.getOrientation();
        }
        synchronized (this.selection) {
            this.selection.selectedObjects.add(rootParent);
            this.selection.selectedIds.add(rootParent.id);
            SelectionState.sharedSelectionIds.setValue(this.selection.selectedIds);
        }
        this.selection.recomputeFlags();
        this.boundsTracker.show();
    }

    /**
     * An object that is not in the selection is ignored. In single-select mode, removing any
     * selected object clears the whole selection.
     */
    public final void deselectOne(final Furniture2 object) {
        if (!selection.selectedObjects.contains(object)) {
            return;
        }
        if (multiSelect && object != null) {
            final SelectionState selection = this.selection;
            {
                selection.selectedObjects.remove(object);
                synchronized (selection) {
                    selection.selectedIds.removeValue(object.id);
                    SelectionState.sharedSelectionIds.setValue(
                        selection.selectedIds
                    );
                }
                // When the list becomes empty, the flags and orientation keep their last values;
                // the next trySelect or select sees an empty list and sets the orientation again.
                if (!selection.selectedObjects.isEmpty()) {
                    this.selection.recomputeFlags();

                    // first orientation other than floor_and_wall, else floor_and_wall
                    Model3D.Orientation orientation = Model3D.Orientation.floor_and_wall;
                    // For example, remaining orientations floor_and_wall, wall, floor give wall,
                    // and all floor_and_wall gives floor_and_wall.
                    for (
                        int index = 0;
                        index < selection.selectedObjects.size;
                        index++
                    ) {
                        Furniture2 selectedObject = selection.selectedObjects.get(index);
                        if (
                            selectedObject.getOrientation() !=
                                Model3D.Orientation.floor_and_wall
                        ) {
                            orientation =
                                selectedObject.getOrientation();
                            break;
                        }
                    }
                    selection.orientation = orientation;
                }
            }
            if (!selection.hasSelection()) {
                this.boundsTracker.hide();
            }
        } else {
            this.selection.clear();
            this.boundsTracker.hide();
        }
    }

    public void applySelection() {
        // Selection stays active only when settings are active, AppHelpers.initialized is false,
        // the current instance is active and no other scene object is visible. Every other case
        // goes through deselectAll.
        if (!settings.active) {
            this.deselectAll();
        } else if (AppHelpers.initialized) {
            this.deselectAll();
        } else {
            // This local settings is the current RenderFeature and hides the SceneController field
            // used above.
            RenderFeature settings = SceneManager.currentInstance();
            if (settings != null && settings.isActive()) {
                // Any other visible Drawable2 among the scene objects takes precedence, so
                // selecting is switched off while one shows.
                boolean hasOtherActive = sceneObjects.first(
                    this::isOtherVisible
                ) !=
                    null;
                if (hasOtherActive) {
                    this.deselectAll();
                } else {
                    this.disabled = false;
                    // Gives group 1 back to every selected object and clears group 2, restoring
                    // what deselectAll removed.
                    selection.forEach(
                        furniture -> {
                            furniture.select(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
                            furniture.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_2);
                        }
                    );
                    if (this.selection.hasSelection()) {
                        this.boundsTracker.show();
                    }

                    listeners.forEach(o -> o.accept(true));
                }
            } else {
                this.deselectAll();
            }
        }
    }

    @Override
    public void subscribe(Observable.Observer<Boolean> statusUpdate) {
        this.listeners.add(statusUpdate);
    }

    /**
     * These static bridges let the Dispatch observers reach the private handlers of a given
     * controller.
     */
    public static void handleSettingEvent(SelectionController controller, RenderFeature feature) {
        controller.onSettingChanged(feature);
    }

    public static void handleFlagEvent(SelectionController controller, Boolean flag) {
        controller.onFlagChanged(flag);
    }

    public static void handleSelectionEvent(SelectionController controller, Result event) {
        controller.onSelectionChanged(event);
    }

    public static boolean checkOtherVisible(SelectionController controller, Drawable2 other) {
        return controller.isOtherVisible(other);
    }

    /**
     * Turns a pick ticket into a trySelect call, and the result of trySelect decides whether the
     * ticket is accepted.
     */
    public static final class SelectionTicketFilter
        extends BaseTicketHandler {

        public final SelectionController controller;

        public SelectionTicketFilter(SelectionController controller) {
            this.controller = controller;
        }

        @Override
        public boolean accepts(Referencer.Ticket ticket) {
            Referencer.Ticket.TicketEntry entry = ticket.object();
            // The parent of the intersected object is passed on, or null when the ticket has no
            // entry; trySelect treats null as a miss and clears the selection.
            ComposedObj object = entry != null
                ? ((ComposedObj) entry.getIntersectedObj().getParent())
                : null;
            return controller.trySelect(object);
        }
    }

    @Override
    public BaseTicketHandler getHandler() {
        // Each call builds a new filter, and every filter is bound to this controller.
        return new SelectionTicketFilter(this);
    }
}
