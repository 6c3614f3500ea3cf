/*
 * Holds the current SelectionState and tells subscribers whenever it changes. select and clear
 * release the old state, set the shading mode through PoiShading and then notify every listener
 * with the new state or with null. Scene results and object removals reach the manager through the
 * SelectionForwarder instances registered in the constructor, and they end up in applyVisibility
 * and refreshIfSameRoot. PoiShading.currentMode is static and shared with SelectionState, whose
 * release resets it, so the order of reads and releases in select matters.
 */
package app.selection2;

import java.util.Objects;

import app.config.NorleTec;
import app.config.InfoPoint;
import app.config.PoiObject;
import app.configurator4.FutureListWaiter;
import app.iter.Filterable;
import app.iter.Filters;
import app.poi2.PoiShading;
import app.scene5.ObjectLayer;
import app.scene5.RenderSignals;
import collection.ItemList;
import furniture.CallbackDispatcher;
import furniture.Furniture2;
import observe.Observable;
import scene.Result;
import scene.Scene;
import ecs.ServiceLocator;
import ui2.UiController;
import ui2.UiState;

public class SelectionManager implements Observable<SelectionState> {
    /**
     * Walked by index on every select and clear; the code here never removes an entry.
     */
    public final ItemList<Observer<SelectionState>> listeners;
    public final UiController context;
    /**
     * Null when nothing is selected; getSelected and every handler test it before use.
     */
    public SelectionState selection;
    // The handlers on the scene and the shared signals, kept so that dispose takes them off.
    private final Observer sceneHandler = new SelectionForwarder(this, 0), frameHandler = new CallbackDispatcher(this, 7),
            removedHandler = new SelectionForwarder(this, 1);

    /**
     * The manager registers itself with the scene, the frame-end signal and object removal, until
     * it is disposed.
     */
    public SelectionManager(final UiController context) {
        this.listeners = new ItemList<>(16);
        this.context = context;
        ((Scene) ServiceLocator.get(Scene.KEY)).observers.add(sceneHandler);
        RenderSignals.frameEnd.subscribe(frameHandler);
        ObjectLayer.objectRemoved.subscribe(removedHandler);
    }

    /** Takes the handlers off the scene and the shared signals, which outlive this manager. */
    public void dispose() {
        ((Scene) ServiceLocator.get(Scene.KEY)).observers.remove(sceneHandler);
        RenderSignals.frameEnd.unsubscribe(frameHandler);
        ObjectLayer.objectRemoved.unsubscribe(removedHandler);
    }

    private void applyVisibility(final Result result) {
        if (this.selection != null) {
            // A hidden result means every point should end up hidden, so pv is the visibility each
            // point must have afterwards. Example: hidden true gives pv false, so only points that
            // are still visible are picked and switched.
            final boolean pv = !result.hidden;
            ItemList<NorleTec> poiList = this.selection.target.getConfigPoints();
            Filterable.Predicate<NorleTec> func = (poi) ->
                    SelectionState.needsVisibilitySwitch(pv, poi);

            Objects.requireNonNull(poiList);
            // Only points whose visibility differs from pv are kept, so switching each one brings
            // it in line and points that already match are left alone.
            ItemList<NorleTec> filteredArray = Filters.filterNew(poiList, func);

            filteredArray.forEach((point) ->
                    point.switchVisiblity()
            );
            ItemList<InfoPoint> labelList = this.selection.target.getInfoPoints();

            // Info points go through the same filter-then-switch pass, with the filter built from
            // pv.
            FutureListWaiter labelFilter = new FutureListWaiter(pv);
            Objects.requireNonNull(labelList);
            ItemList filteredLabels = Filters.filterNew(labelList, labelFilter);
            ((ItemList<PoiObject>) filteredLabels)
                    .forEach(label -> label.switchVisiblity());
        }
    }

    /**
     * Drops the selection like clear but notifies no listener; within this class it is reached
     * only through forwardReset.
     */
    private void resetSelection(final Void payload) {
        if (this.selection != null) {
            PoiShading.setMode(null, null);
            this.selection.release();
        }
        this.selection = null;
    }

    private void refreshIfSameRoot(final Furniture2 source) {
        if (this.selection != null) {
            // Roots are compared by identity, so a removal anywhere in the selected object's tree,
            // including the object itself, clears the selection and notifies listeners.
            final boolean sameRoot = source.getRootParent() == this.selection.target.getRootParent();
            if (sameRoot) {
                this.clear();
            }
        }
    }

    public Furniture2 getSelected() {
        return (this.selection == null) ? null : this.selection.target;
    }

    /**
     * previousMode may be null; it is then replaced by the current shading mode when the new
     * target shares its root with the current one.
     */
    public void select(final Furniture2 target, final String zoneId,
            UiState previousMode) {
        // The new state is built before the old one is released; its constructor calls
        // target.getConfig(), so target must be non-null here.
        final SelectionState sel = new SelectionState(target, zoneId, this.context);
        final Furniture2 newRoot = (target == null) ? null : target.getRootParent();
        // hRoot is read before release, while the current state is still intact.
        final Furniture2 hRoot = (this.selection == null || this.selection.target == null) ? null
                : this.selection.target.getRootParent();
        if (this.selection != null) {
            // Keeps the current shading mode when moving within one object tree. Example:
            // switching from a child to a sibling under the same root with previousMode null
            // reuses PoiShading.currentMode, which has to be read here because release on the next
            // line sets it to null.
            if (previousMode == null && newRoot != null && hRoot == newRoot) {
                previousMode = PoiShading.currentMode;
            }
            this.selection.release();
        }
        // Runs after release, so it overrides the null that release left in
        // PoiShading.currentMode.
        PoiShading.setMode(previousMode, target);
        // The field is set before listeners run, so a listener calling getSelected sees the new
        // target.
        this.selection = sel;
        ItemList<Observer<SelectionState>> observers = this.listeners;
        Objects.requireNonNull(observers);
        // Each listener receives the same SelectionState instance that is now stored in selection.
        for (int i = 0; i < observers.size; ++i) {
            Observer<SelectionState> l = observers.get(i);
            l.accept(sel);
        }
    }

    public void clear() {
        if (this.selection != null) {
            // The mode is reset before release, and release then also sets PoiShading.currentMode
            // to null.
            PoiShading.setMode(null, null);
            this.selection.release();
        }
        this.selection = null;
        ItemList<Observer<SelectionState>> observers = this.listeners;
        Objects.requireNonNull(observers);
        for (int i = 0; i < observers.size; ++i) {
            Observer<SelectionState> l = observers.get(i);
            // Listeners get null, which is how they learn that nothing is selected.
            l.accept(null);
        }
    }

    @Override
    public void subscribe(final Observer<SelectionState> o) {
        this.listeners.add(o);
    }

    /**
     * Static entry points to the private handlers; SelectionForwarder calls forwardVisibility and
     * forwardRootChange, and resetSelection ignores the Void payload.
     */
    public static void forwardReset(SelectionManager m, Void v) {
        m.resetSelection(v);
    }

    public static void forwardVisibility(SelectionManager m, Result r) {
        m.applyVisibility(r);
    }

    public static void forwardRootChange(SelectionManager m, Furniture2 r) {
        m.refreshIfSameRoot(r);
    }

}
