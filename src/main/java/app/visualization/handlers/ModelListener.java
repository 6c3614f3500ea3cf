/*
 * Routes a signal's payload to a TransformGizmo according to kind. Kind 0 is a frame update with a
 * Void payload, kind 1 a map change with an ObjectMap, and any other kind a rotation with a
 * ChildObj. Each case casts the payload, so a mismatched type throws ClassCastException.
 */
package app.visualization.handlers;

import app.scene5.ObjectLayer;

import furniture.ChildObj;

import observe.Observable;

public final class ModelListener implements Observable.Observer {
  public final int kind;
  public final TransformGizmo owner;

  @Override
  public final void accept(Object param) {
    switch (kind) {
      case 0:
        Void aVoid = (Void) param;
        TransformGizmo.dispatchUpdate(this.owner, aVoid);
        return;
      case 1:
        ObjectLayer.ObjectMap oMap = (ObjectLayer.ObjectMap) param;
        TransformGizmo.dispatchChange(this.owner, oMap);
        return;
      // TransformGizmo passes kind 2 for model removal, so a removal is handled as a rotation,
      // which refreshes the grid.
      default:
        ChildObj addedObject = (ChildObj)param;
        TransformGizmo.dispatchRotated(this.owner, addedObject);
        return;
    }
  }

  public ModelListener(TransformGizmo transformGizmo, int kind) {
    this.kind = kind;
    this.owner = transformGizmo;
  }
}
