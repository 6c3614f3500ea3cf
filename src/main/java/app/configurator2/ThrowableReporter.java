/*
 * Supplies error callbacks for several call sites that all share one action. Each looks up the
 * application's error handler through AppContext on every call, builds an error value from the
 * exception with ErrorBuilder.fromThrowable and shows it. The constants carry distinct kinds, but
 * every branch shows the error the same way, so swapping one constant for another does not change
 * what the user sees.
 */
package app.configurator2;

import app.configurator.AppContext;
import editing.EditController;
import errors.ErrorBuilder;
import errors.ErrorHandler;
import app.commands.Commands;
import kotlin.jvm.internal.Intrinsics;

/**
 * All five constants show an error built from the throwable through the global error handler. The
 * branches differ only in the string given to Intrinsics.checkNotNullExpressionValue.
 */
public final class ThrowableReporter implements Commands.ErrorCallback {
    public static final ThrowableReporter CONFIG = new ThrowableReporter(0);
    public static final ThrowableReporter PROJECT = new ThrowableReporter(1);
    public static final ThrowableReporter SUBSCRIPTION = new ThrowableReporter(2);
    public static final ThrowableReporter SAVE = new ThrowableReporter(3);
    public static final ThrowableReporter DEFAULT = new ThrowableReporter(4);
    /**
     * Kinds 0 and 1 share a branch, 2 has its own, and 3 shares the last branch with any other
     * value.
     */
    public final int kind;

    public ThrowableReporter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onError(Exception throwable) {
        switch (kind) {
            case 0:
            case 1: {
                // Looked up per call, so the error goes to whatever handler AppContext returns at
                // that moment.
                ErrorHandler errorHandler = AppContext.Companion.errorHandler();
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                errorHandler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

            case 2: {
                EditController.Companion editCompanion = EditController.Companion;
                ErrorHandler errorHandler = AppContext.Companion.errorHandler();
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "e");
                errorHandler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

            case 3:
            default: {
                ErrorHandler errorHandler = AppContext.Companion.errorHandler();
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "e");
                errorHandler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }
        }
    }

    
}
