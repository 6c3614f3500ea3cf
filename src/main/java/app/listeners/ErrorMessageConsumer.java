/*
 * RxJava error consumer that shows a CartController failure on that controller's activity. The
 * variant number chooses between two ways of building the message. Both paths cast the input to
 * Throwable, require the controller's baseActivity to be set, and end in a single showError call.
 */
package app.listeners;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;

import errors.ErrorBuilder;
import app.ui.FlavorStrings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows errors for CartController on its activity. Variant 0 uses the message returned by log();
 * other variants use build() with the text replaced.
 */
public final class ErrorMessageConsumer implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * Fixed per instance; only 0 is matched, so 1, 2 or negative values all take the default
     * branch.
     */
    public final int variant;
    public final CartController fragment;

    public ErrorMessageConsumer(CartController cartFragment2, int i) {
        this.variant = i;
        this.fragment = cartFragment2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0:
                {
                    BaseConfiguratorFragment baseConfiguratorFragment = this.fragment;
                    Throwable th = (Throwable) obj;
                    // Throws if the controller reference is null, before the activity is read.
                    Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                    BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                    // Throws when the controller has no activity attached, so the error is not
                    // displayed in that case.
                    Intrinsics.checkNotNull(baseActivity);
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(th, "throwable");
                    baseActivity.showError(factory.log(th).message);
                    return;
                }
            default:
                {
                    BaseConfiguratorFragment baseConfiguratorFragment = this.fragment;
                    Throwable th = (Throwable) obj;
                    Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                    BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                    Intrinsics.checkNotNull(baseActivity);
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(th, "e");
                    // The built message keeps all its other fields; only its text is overwritten
                    // below.
                    ErrorBuilder build = factory.build(th);
                    String text = FlavorStrings.getActivityString(baseConfiguratorFragment, R.string.error_generic);
                    ErrorBuilder.Message message = build.message;
                    // Overwrites the text field in place on the built message, so showError
                    // displays the generic error string whatever text build() produced.
                    message.text = text;
                    baseActivity.showError(message);
                    return;
                }
        }
    }
}
