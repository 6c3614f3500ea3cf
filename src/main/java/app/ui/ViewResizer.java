/*
 * Runnable that sets one layout dimension of a view to a fixed size and then calls the optional
 * finish callback. When remaining is zero or less, it applies the given visibility first.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewResizer implements Runnable {
	public final int remaining;
	public final View view;
	public final int visibility;
	public final int dimension;
	public final int size;
	public final Function0 onFinished;

	public ViewResizer(int remaining, View view, int visibility, int dimension, int size, Function0 onFinished) {
		this.remaining = remaining;
		this.view = view;
		this.visibility = visibility;
		this.dimension = dimension;
		this.size = size;
		this.onFinished = onFinished;
	}

	@Override
	public final void run() {
		int remaining = this.remaining;
		View view = this.view;
		int visibility = this.visibility;
		int dimension = this.dimension;
		int size = this.size;
		Function0 onFinished = this.onFinished;
		// With remaining 0 and View.GONE, the view is hidden and is still resized.
		if (remaining <= 0) {
			view.setVisibility(visibility);
		}
		// Dimension 0 selects the height, and any other value selects the width.
		if (dimension == 0) {
			view.getLayoutParams().height = size;
		} else {
			view.getLayoutParams().width = size;
		}
		if (onFinished != null) {
			onFinished.invoke();
		}
	}
}
