/*
 * Forwards a signal's payload to a TransformGizmo according to kind. Kind 0 casts the payload to
 * Furniture2 and resets the gizmo's mode. Any other kind casts it to ChildObj and handles it as a
 * move. A payload of another type throws ClassCastException.
 */
package app.visualization.handlers;

import furniture.ChildObj;
import furniture.Furniture2;

import observe.Observable;

public final class ModelEventListener implements Observable.Observer {
  public final int kind;
  public final TransformGizmo owner;

  @Override
  public final void accept(Object object) {
    switch (kind) {
      case 0:
        Furniture2 furniture = (Furniture2) object;
        TransformGizmo.dispatchModeReset(this.owner, furniture);
        return;
      // TransformGizmo builds this with kind 1 for model additions, so an added model is handled
      // as a move.
      default:
        ChildObj addedObject = (ChildObj)object;
        TransformGizmo.dispatchMoved(this.owner, addedObject);
        return;
    }
  }

  public ModelEventListener(TransformGizmo transformGizmo, int kind) {
    this.kind = kind;
    this.owner = transformGizmo;
  }

}
