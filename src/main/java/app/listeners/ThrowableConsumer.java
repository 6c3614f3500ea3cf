/*
 * Four static instances share one switch and are created once in the static initializer, so
 * callers reuse them instead of constructing their own. The constructor's variant number decides
 * which branch accept takes. The reporting branches fetch the services object from
 * AppContext.appComponent on every call, so that component must be set before the first error
 * arrives.
 */
package app.listeners;

import app.configurator.AppContext;
import app.configurator.ConfiguratorView;
import errors.ErrorBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared error consumers. LOGGER only logs. The other three constants behave alike: each reports
 * the built message through the configurator view (ConfiguratorView).
 */
public final class ThrowableConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public static final ThrowableConsumer LOGGER;
    public static final ThrowableConsumer DIALOG_HANDLER;
    public static final ThrowableConsumer TOAST_HANDLER;
    public static final ThrowableConsumer ALERT_HANDLER;
    /**
     * Any value other than 0, including ones outside 1 to 3, takes a reporting branch.
     */
    public final int variant;

    public ThrowableConsumer(int i) {
        this.variant = i;
    }

    static {
        LOGGER = new ThrowableConsumer(0);
        DIALOG_HANDLER = new ThrowableConsumer(1);
        TOAST_HANDLER = new ThrowableConsumer(2);
        ALERT_HANDLER = new ThrowableConsumer(3);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.variant) {
            case 0:
                {
                    // The cast throws ClassCastException if the stream passes something other than
                    // a Throwable.
                    Throwable throwable = (Throwable) obj;
                    ErrorBuilder.ErrorFactory factory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                    // The value returned by log is discarded, so nothing is shown to the user on
                    // this path.
                    factory.log(throwable);
                    return;
                }
            case 1:
                {
                    Throwable throwable = (Throwable) obj;
                    // Looked up for each error rather than stored, so the services of the
                    // component current at that moment receive the message.
                    ConfiguratorView services = AppContext.appComponent.getServices();
                    ErrorBuilder.ErrorFactory errorFactory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                    // Only the message of the built error is passed on; the same code appears in
                    // the two branches below.
                    services.report(errorFactory.build(throwable).message);
                    return;
                }
            case 2:
                {
                    Throwable throwable = (Throwable) obj;
                    ConfiguratorView services = AppContext.appComponent.getServices();
                    ErrorBuilder.ErrorFactory errorFactory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                    services.report(errorFactory.build(throwable).message);
                    return;
                }
            default:
                {
                    Throwable throwable = (Throwable) obj;
                    ConfiguratorView services = AppContext.appComponent.getServices();
                    ErrorBuilder.ErrorFactory errorFactory = ErrorBuilder.factory;
                    Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                    services.report(errorFactory.build(throwable).message);
                    return;
                }
        }
    }
}
