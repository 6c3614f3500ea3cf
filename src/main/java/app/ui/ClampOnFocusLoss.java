/*
 * Focus listener that parses the EditText's text as an int and clamps it into [minValue,
 * maxValue]. On focus loss it posts a write-back, hides the keyboard and reports the clamped
 * value. The optional listener's flag is told the focus state on every change.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;


import kotlin.jvm.internal.Ref.IntRef;
import kotlin.text.StringsKt;

/**
 * Makes sure the value to input stays within the authorized range.
 */
public final class ClampOnFocusLoss implements View.OnFocusChangeListener {
	public final EditText editText;
	public final int minValue;
	public final int maxValue;
	public final SelectionListener listener;

	public ClampOnFocusLoss(EditText editText, int minValue, int maxValue, SelectionListener selectionListener) {
		this.editText = editText;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.listener = selectionListener;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		EditText editText = this.editText;
		int minValue = this.minValue;
		int maxValue = this.maxValue;
		SelectionListener selectionListener = this.listener;
		IntRef value = new IntRef();
		Integer parsed = StringsKt.toIntOrNull(editText.getText().toString());
		// Empty or unparseable text counts as minValue.
		value.element = parsed == null ? minValue : parsed.intValue();
		// With a range of 1–10, "15" becomes 10, "-3" becomes 1 and "abc" becomes 1.
		if (value.element < minValue) {
			value.element = minValue;
		} else if (value.element > maxValue) {
			value.element = maxValue;
		}
		if (!hasFocus) {
			// The clamped value travels in an IntRef to an IndexedRunnable posted to the view's
			// queue, so it runs after this focus callback returns.
			editText.post(new IndexedRunnable(editText, value, 14));
			ViewUtils.hideKeyboard(view);
			if (selectionListener != null) {
				selectionListener.onIndexSelected(value.element);
			}
		}
		// Runs both when focus is gained and when it is lost; on loss it comes after
		// onIndexSelected.
		if (selectionListener != null) {
			selectionListener.onFlagChanged(hasFocus);
		}
	}
}
