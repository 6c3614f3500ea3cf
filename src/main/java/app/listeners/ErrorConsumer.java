/*
 * Error consumer for a configurator fragment that shows a failure on the fragment's activity. Kind
 * 0 shows the message wrapped from the throwable. Every other kind builds the message with
 * fromThrowable and replaces its text with the generic error string.
 */
package app.listeners;

import errors.ErrorBuilder;
import app.ui.FlavorStrings;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorConsumer implements Consumer {
    public final int kind;
    public final BaseConfiguratorFragment owner;

    public ErrorConsumer(BaseConfiguratorFragment projectController, int i) {
        this.kind = i;
        this.owner = projectController;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        if (i == 0) {
            BaseConfiguratorFragment projectController = this.owner;
            Throwable th = (Throwable) obj;
            Intrinsics.checkNotNullParameter(projectController, "this$0");
            BaseActivity baseActivity = projectController.baseActivity;
            // Both kinds need the fragment's baseActivity to be non-null when the error arrives,
            // or checkNotNull throws.
            Intrinsics.checkNotNull(baseActivity);
            ErrorBuilder.Factory factory = ErrorBuilder.FACTORY;
            Intrinsics.checkNotNullExpressionValue(th, "throwable");
            baseActivity.showError(factory.wrapThrowable(th).error);
            return;
        }
        BaseConfiguratorFragment projectController2 = this.owner;
        Throwable th2 = (Throwable) obj;
        Intrinsics.checkNotNullParameter(projectController2, "this$0");
        BaseActivity baseActivity2 = projectController2.baseActivity;
        Intrinsics.checkNotNull(baseActivity2);
        ErrorBuilder.Factory factory2 = ErrorBuilder.FACTORY;
        Intrinsics.checkNotNullExpressionValue(th2, "e");
        ErrorBuilder errorBuilder = factory2.fromThrowable(th2);
        // The text comes from FlavorStrings for this fragment, so the user sees the generic
        // message rather than the throwable's own text, while the rest of the built message is
        // kept.
        String activityString = FlavorStrings.getActivityString(projectController2, R.string.error_generic);
        ErrorBuilder.Message message = errorBuilder.error;
        message.text = activityString;
        baseActivity2.showError(message);
    }
}
