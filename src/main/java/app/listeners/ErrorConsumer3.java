/*
 * RxJava error consumer bound to a RecapController that turns a failure into a message on the
 * controller's activity. Each branch casts the incoming object to Throwable, converts it with the
 * shared ErrorBuilder factory's build, and passes the resulting message to the activity's
 * showError. The variant number therefore does not change the outcome. The activity must be set
 * when an error arrives, or the null check throws and nothing is shown.
 */
package app.listeners;

import com.talrerel.quadenix.android.activities.BaseActivity;

import errors.ErrorBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorConsumer3 implements io.reactivex.rxjava3.functions.Consumer {
    public final int variant;
    /**
     * Used through its BaseConfiguratorFragment type, which supplies the baseActivity that
     * displays the errors.
     */
    public final RecapController controller;

    public ErrorConsumer3(RecapController recapController, int i) {
        this.variant = i;
        this.controller = recapController;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0:
                {
                    BaseConfiguratorFragment baseConfiguratorFragment = this.controller;
                    // The cast throws ClassCastException if the stream delivers anything other
                    // than a Throwable.
                    Throwable th = (Throwable) obj;
                    Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                    BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                    // Throws if the controller has no activity at the moment the error arrives;
                    // the message is then never shown.
                    Intrinsics.checkNotNull(baseActivity);
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(th, "throwable");
                    baseActivity.showError(factory.build(th).message);
                    return;
                }
            case 1:
                {
                    BaseConfiguratorFragment baseConfiguratorFragment = this.controller;
                    Throwable th = (Throwable) obj;
                    Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                    BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                    Intrinsics.checkNotNull(baseActivity);
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(th, "throwable");
                    baseActivity.showError(factory.build(th).message);
                    return;
                }
            default:
                {
                    BaseConfiguratorFragment baseConfiguratorFragment = this.controller;
                    Throwable th = (Throwable) obj;
                    Intrinsics.checkNotNullParameter(baseConfiguratorFragment, "this$0");
                    BaseActivity baseActivity = baseConfiguratorFragment.baseActivity;
                    Intrinsics.checkNotNull(baseActivity);
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(th, "throwable");
                    baseActivity.showError(factory.build(th).message);
                    return;
                }
        }
    }
}
