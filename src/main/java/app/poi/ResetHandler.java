/*
 * Routes a signal value by kind. Kind 0, the shared INSTANCE_NODE that FocusController adds to its
 * selection manager's listeners, publishes the received SelectionState as the focus target. Any
 * other kind passes the value as a Void to SceneManager.Holder.dispose.
 */
package app.poi;

import app.scene.SceneManager;

import observe.Observable;

import app.selection2.SelectionState;

public final class ResetHandler implements Observable.Observer {
   public static final ResetHandler INSTANCE_NODE = new ResetHandler(0);
   public static final ResetHandler INSTANCE_GROUP = new ResetHandler(1);
   public final int kind;

   public ResetHandler(int kindParam) {
      this.kind = kindParam;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0:
            FocusController.applyFocusStatic((SelectionState) value);
            break;
         default:
             SceneManager.Holder.dispose((Void) value);
      }

   }
}
