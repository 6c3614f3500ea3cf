/*
 * Shared editor-action listener that clears the text view's focus when the IME action is Done (id
 * 6). It consumes only that action.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class DoneActionListener implements TextView.OnEditorActionListener {
	public static final DoneActionListener INSTANCE = new DoneActionListener();

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId != 6) {
			return false;
		}
		textView.clearFocus();
		return true;
	}
}
