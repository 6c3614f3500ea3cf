/*
 * Callback contract that receives the layout pick result when an object is picked.
 */
package app.norletec;

import layout.LayoutComponent;

public interface PickHandler {

  void onPick( LayoutComponent.PickResult intersection );

}
