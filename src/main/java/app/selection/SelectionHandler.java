/*
 * Handles three of the controller's subscriptions, chosen by mode. Mode 0 re-marks every key of an
 * ObjectMap and mode 1 re-marks a Furniture2's root parent, both only while the controller is
 * visible. Other modes forward a Result to dispatchUpdate.
 */
package app.selection;

import java.util.HashMap;
import java.util.Set;

import app.scene5.ObjectLayer;

import furniture.ChildObj;
import furniture.Furniture2;

import scene.Result;

import observe.Observable;

public final class SelectionHandler implements Observable.Observer {
	// Selects which subscription of the controller this instance serves.
	public final int mode;
	public final SelectionController controller;

	public SelectionHandler(final SelectionController controller, final int mode) {
		this.mode = mode;
		this.controller = controller;
	}

	@Override
	public final void accept(final Object value) {
		switch (mode) {
			case 0:
				// Only the map's keys are used; the raw cast means a key that is not a ChildObj
				// fails with ClassCastException inside the loop.
				final HashMap updates = (ObjectLayer.ObjectMap) value;
				if (controller.isVisible()) {
					for (final ChildObj updated : (Set<ChildObj>) updates.keySet()) {
						controller.renderer.applyAndMark(updated);
					}
				}
				return;
			case 1:
				final var child = (Furniture2) value;
				if (controller.isVisible()) {
					final var rootParent = child.getRootParent();
					controller.renderer.applyAndMark(rootParent);
				}
				return;
			default:
				SelectionController.dispatchUpdate(controller, (Result) value);
				return;
		}
	}
}
