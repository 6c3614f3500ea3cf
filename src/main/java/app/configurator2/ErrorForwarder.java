/*
 * Routes an exception either to a Kotlin function or to an ErrorHandler, chosen by kind when the
 * instance is built. Kind 0 invokes the function with the exception itself; any other kind builds
 * an error value with ErrorBuilder.fromThrowable and shows it.
 */
package app.configurator2;

import errors.ErrorBuilder;
import errors.ErrorHandler;
import app.commands.Commands;
import kotlin.jvm.internal.Intrinsics;

/**
 * target must match kind: an sk.l_2 for kind 0, an ErrorHandler otherwise. A mismatch fails the
 * cast.
 */
public final class ErrorForwarder implements Commands.ErrorCallback {
    public final int kind;

    /**
     * Held as Object so one field can carry either target; each onError call casts it afresh.
     */
    public final Object target;

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0: {
                kotlin.jvm.functions.Function1 function = (kotlin.jvm.functions.Function1) this.target;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                // The function's return value is discarded.
                function.invoke(e);
                break;
            }

            default: {
                ErrorHandler handler = (ErrorHandler) this.target;
                Intrinsics.checkNotNullParameter(handler, "$controller");
                ErrorBuilder.Companion errorFactory = ErrorBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(e, "e");
                handler.show(errorFactory.fromThrowable(e).value);
                break;
            }

        }
    }

    public ErrorForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
