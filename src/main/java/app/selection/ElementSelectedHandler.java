/*
 * Handles two of the controller's subscriptions, chosen by mode. In mode 0 the value is cast to
 * Furniture2 and, only while the controller is visible, its root parent goes to the renderer's
 * applyAndMark. Any other mode casts the value to RenderFeature and passes it to dispatchRefresh,
 * which notifies the controller's listeners.
 */
package app.selection;

import feature.RenderFeature;
import furniture.Furniture2;
import observe.Observable;

public final class ElementSelectedHandler implements Observable.Observer {
	// Selects which subscription of the controller this instance serves.
	public final int mode;
	public final SelectionController controller;

	public ElementSelectedHandler(final SelectionController controller, final int mode) {
		this.mode = mode;
		this.controller = controller;
	}

	@Override
	public final void accept(final Object value) {
		switch (mode) {
			case 0:
				final var child = (Furniture2) value;
				if (controller.isVisible()) {
					final var rootParent = child.getRootParent();
					controller.renderer.applyAndMark(rootParent);
				}
				return;
			default:
				SelectionController.dispatchRefresh(controller, (RenderFeature) value);
				return;
		}
	}
}
