/*
 * Provides shared error callbacks that keep no state beyond their kind. Each one looks up the
 * application's error handler through AppContext when an error arrives, so the error goes to
 * whichever handler is current at that moment rather than one captured earlier.
 */
package app.configurator2;

import app.configurator.AppContext;
import errors.ErrorBuilder;
import errors.ErrorHandler;
import app.commands.Commands;
import kotlin.jvm.internal.Intrinsics;

/**
 * All four constants show an error built from the exception through the global error handler. The
 * branches differ only in the string given to Intrinsics.checkNotNullExpressionValue.
 */
public final class ErrorReporter implements Commands.ErrorCallback {
    public static final ErrorReporter GENERIC = new ErrorReporter(0);
    public static final ErrorReporter THROWABLE = new ErrorReporter(1);
    public static final ErrorReporter REPORT = new ErrorReporter(2);
    public static final ErrorReporter FALLBACK = new ErrorReporter(3);
    /**
     * Only kind 0 has a branch of its own; kinds 1, 2, 3 and any other value take the same branch.
     */
    public final int kind;

    public ErrorReporter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0: {
                // Fetched on each call, so creating the constants at class load does not touch
                // AppContext.
                ErrorHandler errorHandler = AppContext.Companion.errorHandler();
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(e, "e");
                errorHandler.show(errorFactory.fromThrowable(e).value);
                return;
            }

            case 1:
            case 2:
            case 3:
            default: {
                ErrorHandler errorHandler = AppContext.Companion.errorHandler();
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(e, "throwable");
                errorHandler.show(errorFactory.fromThrowable(e).value);
                return;
            }
        }
    }
    
}
