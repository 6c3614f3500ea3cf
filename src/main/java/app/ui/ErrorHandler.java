/*
 * Rx error consumer that forwards each Throwable to AppOpeningManager.reportError for the held
 * manager. All three kind branches do the same thing, so the value of kind does not change the
 * result.
 */
package app.ui;

import com.talrerel.quadenix.android.util.AppOpeningManager;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorHandler implements Consumer {
	public final int kind;
	public final AppOpeningManager manager;

	public ErrorHandler(AppOpeningManager manager, int kind) {
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final void accept(Object obj) {
		switch (this.kind) {
			case 0: {
				AppOpeningManager manager = this.manager;
				Throwable error = (Throwable) obj;
				AppOpeningManager.reportError(manager, error);
				return;
			}
			case 1: {
				AppOpeningManager manager = this.manager;
				Throwable error = (Throwable) obj;
				AppOpeningManager.reportError(manager, error);
				return;
			}
			default: {
				AppOpeningManager manager = this.manager;
				// A value that is not a Throwable makes this cast throw ClassCastException.
				Throwable error = (Throwable) obj;
				AppOpeningManager.reportError(manager, error);
				return;
			}
		}
	}
}
