/*
 * Handles clicks on a SearchFieldsView. Id 0 runs onApply when it is set. Any other id toggles
 * advanced mode and fades the grid out, then hands off to an ExpandHeightAction for the same view.
 */
package app.listeners.panel;

import android.view.View;

import app.ui.AnimationBuilder;
import app.ui.AnimationType;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CollapseClickListener implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SearchPanel.SearchFieldsView this$0;

    public /* synthetic */ CollapseClickListener(SearchPanel.SearchFieldsView searchFieldsView, int i) {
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
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The flag is flipped before the labels are updated, so updateLabels sees the new
                // mode.
                this$0.advancedMode = !this$0.advancedMode;
                // A null token removes every pending callback and message on this handler, not
                // just those posted by this listener.
                this$0.handler.removeCallbacksAndMessages(null);
                // Pins the grid's layout height to its current measured pixel height before the
                // labels change.
                this$0.getGrid().getLayoutParams().height = this$0.getGrid().getHeight();
                this$0.updateLabels(true);
                AnimationBuilder create = AnimationBuilder.companion.create(this$0.getGrid(), AnimationType.ALPHA_OUT);
                // fillAfter keeps the grid in its faded state when the animation ends;
                // ExpandHeightAction, set as endAction, takes over from there.
                create.fillAfter = true;
                create.endAction = new ExpandHeightAction(this$0);
                create.start();
                return;
        }
    }
}
