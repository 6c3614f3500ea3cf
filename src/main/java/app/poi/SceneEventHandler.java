/*
 * Handles two FocusController signals by kind: kind 0 passes a removed node to detachFrom, so
 * selectNode runs with keepCurrent cleared. Any other kind is the UPDATE render-stage handler. On
 * the editor screen it pulses marker occlusion while focus is shown and AppHelpers.initialized is
 * false, and whenever focus is shown it lets the accessory menu update against the camera.
 */
package app.poi;

import java.util.Objects;

import app.scene.SceneManager;

import fc.EditorScreen;

import cameras.SceneCamera;

import app.util2.AppHelpers;

import furniture.ChildObj;

import observe.Observable;

import zb.FocusAccessoryMenu;

public final class SceneEventHandler implements Observable.Observer {
   public final int kind;

   public final FocusController controller;

   public SceneEventHandler(FocusController focus, int kindParam) {
      this.kind = kindParam;
      this.controller = focus;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0:
             FocusController.detachFrom(this.controller, (ChildObj) value);
            break;
         default: {
             FocusController focus = this.controller;
			 SceneCamera cam = focus.context.camera;
			 if (SceneManager.currentInstance() == EditorScreen.INSTANCE
			 && focus.visible && !AppHelpers.initialized) {
				 focus.pulseMarkers();
			 }

			 if (focus.visible) {
				 TargetTracker p = focus.targetTracker;
				 Objects.requireNonNull(p);
				 FocusAccessoryMenu animator = focus.focusAnimator;
				 animator.update(cam);
			 }
         }
      }

   }
}
