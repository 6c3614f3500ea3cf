package app.ui;

import android.widget.EditText;

import kotlin.jvm.internal.Ref.IntRef;

/**
 * A task posted to a view; {@link #kind} selects what it does with its target and value.
 * 14: writes the number held by value (an IntRef) back into the EditText target.
 */
public final class IndexedRunnable implements Runnable {
	public final Object target;
	public final Object value;
	public final int kind;

	public IndexedRunnable(Object target, Object value, int kind) {
		this.target = target;
		this.value = value;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 14:
				((EditText) target).setText(String.valueOf(((IntRef) value).element));
				break;
			default:
				throw new IllegalStateException("Unknown task kind " + kind);
		}
	}
}
