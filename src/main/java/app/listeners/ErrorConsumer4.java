/*
 * Reports an RxJava error to the user by showing a message on the activity held by a
 * CatalogController. The $r8$classId value fixed at construction chooses how the text is built. Id
 * 0 uses AppHelpers.buildErrorMessage with the activity as context; any other id uses the message
 * field of ErrorBuilder.companion.create.
 */
package app.listeners;

import errors.ErrorBuilder;
import app.util.AppHelpers;
import com.talrerel.quadenix.android.activities.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorConsumer4 implements io.reactivex.rxjava3.functions.Consumer {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CatalogController this$0;

    public /* synthetic */ ErrorConsumer4(CatalogController catalogController, int i) {
        this.$r8$classId = i;
        this.this$0 = catalogController;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.$r8$classId;
        BaseConfiguratorFragment this$0 = this.this$0;
        // The cast runs before the switch, so a non-Throwable value fails with ClassCastException
        // whichever id is set.
        Throwable t = (Throwable) obj;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                BaseActivity baseActivity = this$0.baseActivity;
                // baseActivity is read twice and must be non-null both times, or checkNotNull
                // throws before anything is shown.
                Intrinsics.checkNotNull(baseActivity);
                Intrinsics.checkNotNullExpressionValue(t, "it");
                BaseActivity baseActivity2 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                baseActivity.showError(AppHelpers.buildErrorMessage(t, baseActivity2));
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                BaseActivity baseActivity3 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity3);
                ErrorBuilder.Companion companion = ErrorBuilder.companion;
                Intrinsics.checkNotNullExpressionValue(t, "throwable");
                // This path needs no context: the text comes solely from the Throwable via
                // ErrorBuilder.
                baseActivity3.showError(companion.create(t).message);
                return;
        }
    }
}
