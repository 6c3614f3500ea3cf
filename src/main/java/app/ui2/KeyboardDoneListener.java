package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ViewUtils;

/**
 * Listener that allows to close keyboard from the inputs.
 */
public final class KeyboardDoneListener implements TextView.OnEditorActionListener {

    public final EditText input;

    public KeyboardDoneListener(final EditText editText) {
        super();
        this.input = editText;
    }

    /**
     * Hides the keyboard and clears the input focus on the done action.
     * @param  textView The textView.
     * @param  i        The IME action ID.
     * @param  keyEvent The key event
     * @return          True if the action was handled, false otherwise.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // IME_NULL also counts, so an enter key from a hardware keyboard, which reports no IME
        // action, closes the keyboard too.
        final boolean actionDone = i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_DONE;
        if (actionDone) {
            ViewUtils.hideKeyboard(textView);
            // Focus is cleared on the stored input, which need not be the textView that fired the
            // action.
            input.clearFocus();
        }
        // Returning false for other actions leaves them to the default handling.
        return actionDone;
    }
}
