/*
 * Runs the SearchFieldsView's onApply callback whenever the watched view loses focus; gaining
 * focus does nothing.
 */
package app.listeners.panel;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FocusLostListener implements View.OnFocusChangeListener {
    public final /* synthetic */ SearchPanel.SearchFieldsView this$0;

    public FocusLostListener(SearchPanel.SearchFieldsView searchFieldsView) {
        this.this$0 = searchFieldsView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        SearchPanel.SearchFieldsView this$0 = this.this$0;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // z is the new focus state, so only a false value, meaning focus was lost, triggers apply.
        // onApply must be set by then or checkNotNull throws.
        if (!z) {
            Function0<Unit> function0 = this$0.onApply;
            Intrinsics.checkNotNull(function0);
            function0.invoke();
        }
    }
}
