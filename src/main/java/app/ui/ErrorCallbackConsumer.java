/*
 * RxJava error consumer that forwards a received Throwable to the onError callback, with kind
 * choosing the form. Kinds 0, 1 and 2 behave alike, passing the throwable on after null checks on
 * both the callback and the error. Kind 3 instead passes the error that ErrorBuilder derives from
 * the throwable.
 */
package app.ui;

import errors.ErrorBuilder;

public final class ErrorCallbackConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final kotlin.jvm.functions.Function1 onError;

    public ErrorCallbackConsumer(kotlin.jvm.functions.Function1 onError, int kind) {
        this.kind = kind;
        this.onError = onError;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        if (kind == 0) {
            kotlin.jvm.functions.Function1 callback = this.onError;
            Throwable error = (Throwable) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onError");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "it");
            callback.invoke(error);
        } else if (kind == 1) {
            kotlin.jvm.functions.Function1 callback = this.onError;
            Throwable error = (Throwable) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onError");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "it");
            callback.invoke(error);
        } else if (kind == 2) {
            kotlin.jvm.functions.Function1 callback = this.onError;
            Throwable error = (Throwable) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onError");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "it");
            callback.invoke(error);
        } else if (kind != 3) {
            kotlin.jvm.functions.Function1 callback = this.onError;
            Throwable error = (Throwable) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$tmp0");
            callback.invoke(error);
        } else {
            kotlin.jvm.functions.Function1 callback = this.onError;
            Throwable error = (Throwable) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$errorHandler");
            ErrorBuilder.Companion companion = ErrorBuilder.Companion;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "throwable");
            // The callback receives ErrorBuilder.Companion.from(error).error, not the throwable
            // itself.
            callback.invoke(companion.from(error).error);
        }
    }
}
