/*
 * Observer bound to a scene controller and an action number. Action 0 builds a pick listener
 * registrar and adds, in order, the crop layer's move model, each render engine drawable's handler
 * and the overlay handler. Under a feature flag it also creates a tracker overlay, and when a
 * listener is present it creates a component label. It then takes the first selection controller's
 * move handler as the crop layer's orientation handler, shares that handler with the recenter
 * handler and applies the selection. Any other action forwards the event to
 * SceneController.dispatchUpdate.
 */
package app.scene5;

import java.util.Iterator;

import flags.FeatureFlags;
import app.visualization.handlers.TransformGizmo;
import app.drawable.Drawable2;
import app.scene6.ComponentLabel;
import app.scene6.PickListenerRegistrar;
import app.physics.movement.MagnetMovement;
import quadenix.selection.SelectionController;
import observe.Observable;
import overlay.TrackerOverlay;

/**
 * Callbacks of a {@link SceneController}; action 0 wires its pick listeners and movement handler.
 */
public final class StartupListener implements Observable.Observer<Void> {
    public final SceneController owner;
    public final int action;

    public StartupListener(final SceneController owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void accept(final Void event) {
        final SceneController anchor = this.owner;
        switch (action) {
            // The default label is written first but matches only actions other than 0.
            default:
            { SceneController.dispatchUpdate(anchor, event); break; }
        case 0:
            anchor.trackingScene = new PickListenerRegistrar();
            anchor.trackingScene.addPickListener(anchor.cropLayer.moveModel);
            Iterator<Drawable2> iterator = anchor.renderEngine.iterator();
            while (iterator.hasNext()) {
                Drawable2 drawable = iterator.next();
                anchor.trackingScene.addPickListener(drawable.getHandler());
            }
            anchor.trackingScene.addPickListener(anchor.cropLayer.overlayHandler);

            // The tracker overlay is created only when flag value 2 is set.
            if ((FeatureFlags.flags & 2) == 2) {
                anchor.marker = new TrackerOverlay(null, anchor.tracker.display);
            }
            if (anchor.listener != null) {
                new ComponentLabel(null, anchor.listener);
            }

            SelectionController selectionController = anchor.renderEngine.firstOfType(SelectionController.class);
            // The cast requires the move-mode handler to be a MagnetMovement; the same handler is
            // then given to recenter, so both move objects through it.
            anchor.cropLayer.orientationHandler = (MagnetMovement) selectionController.boundsTracker.handlers.get(TransformGizmo.Mode.MOVE);
            anchor.cropLayer.recenter.movement = anchor.cropLayer.orientationHandler;
            selectionController.applySelection();

        break;
        }
    }

}
