/*
 * Turns a thrown exception into a user-visible error by building an error value with
 * ErrorBuilder.Companion and passing it to the ErrorHandler given at construction. The one class
 * serves both as a Commands.ErrorCallback and as an RxJava Consumer, and the kind field picks the
 * branch on each call. onError uses fromThrowable for every kind. accept uses fromFailure only for
 * kind 2 and fromThrowable for every other kind. The handler and kind are set in the constructor
 * and never changed.
 */
package app.configurator2;

import errors.ErrorBuilder;
import errors.ErrorHandler;
import app.commands.Commands;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorCallback implements Commands.ErrorCallback, io.reactivex.rxjava3.functions.Consumer {
    /**
     * Selects the branch in accept; onError treats every value the same way.
     */
    public final int kind;

    /**
     * Receives every built error; it is checked for null on each call, so a null here fails when
     * the first error arrives rather than at construction.
     */
    public final ErrorHandler controller;

    @Override
    public void onError(Exception e) {
        switch (kind) {
            case 0:
            default: {
                ErrorHandler handler = controller;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(e, "throwable");
                handler.show(errorFactory.fromThrowable(e).value);
                return;
            }

        }
    }

    @Override
    public void accept(Object object) {
        switch (kind) {
            case 0: {
                ErrorHandler handler = controller;
                // The cast means kind 0 expects an Exception; any other Throwable passed here
                // throws ClassCastException.
                Exception e = (Exception) object;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(e, "e");
                handler.show(errorFactory.fromThrowable(e).value);
                return;
            }

            case 1: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                handler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

            case 2: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                // Only this branch builds the error with fromFailure instead of fromThrowable.
                handler.show(errorFactory.fromFailure(throwable).value);
                return;
            }

            default: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                handler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

        }
    }

    public ErrorCallback(ErrorHandler controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
