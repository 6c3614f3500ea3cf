/*
 * Forwards a click on a SearchFieldsView to one of its callbacks, chosen by the $r8$classId value
 * fixed at construction. Id 0 calls onApply when it is set; any other id calls onReset, which must
 * be set.
 */
package app.listeners.panel;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SearchPanel.SearchFieldsView this$0;

    public /* synthetic */ ActionClickListener(SearchPanel.SearchFieldsView searchFieldsView, int i) {
        this.$r8$classId = i;
        this.this$0 = searchFieldsView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        SearchPanel.SearchFieldsView this$0 = this.this$0;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Function0<Unit> function0 = this$0.onApply;
                // A missing onApply makes the click a no-op instead of an error.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Function0<Unit> function02 = this$0.onReset;
                // Unlike onApply, onReset has no null guard: clicking before it is assigned throws
                // in checkNotNull.
                Intrinsics.checkNotNull(function02);
                function02.invoke();
                return;
        }
    }
}
