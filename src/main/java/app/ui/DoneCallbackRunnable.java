/*
 * RxJava completion action that tells a callback whether it was built with kind 0: run passes true
 * for kind 0 and false for any other kind, after checking that onDone is not null.
 */
package app.ui;

public final class DoneCallbackRunnable implements io.reactivex.rxjava3.functions.Action {
    public final int kind;
    public final kotlin.jvm.functions.Function1 onDone;

    public DoneCallbackRunnable(kotlin.jvm.functions.Function1 onDone, int kind) {
        this.kind = kind;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean z = false;
        // Any nonzero kind, negatives included, reports false.
        if (kind != 0) {
            kotlin.jvm.functions.Function1 callback = this.onDone;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onDone");
            callback.invoke(Boolean.valueOf(z));
            return;
        }
        kotlin.jvm.functions.Function1 callback = this.onDone;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onDone");
        z = true;
        callback.invoke(Boolean.valueOf(z));
    }
}
