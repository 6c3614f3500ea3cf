package app.ui;

import app.errors.ErrorBuilder;

/**
 * Forwards a throwable to onError. Kind decides whether it is passed unchanged or converted first.
 */
public final class ErrorCallbackConsumer implements ij.f_2 {
    public final int kind;
    public final sk.l_2 onError;

    public ErrorCallbackConsumer(sk.l_2 onError, int kind) {
        this.kind = kind;
        this.onError = onError;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        // Kinds 0, 1, 2 and any kind other than 3 pass the throwable as is. These branches differ
        // only in their argument labels.
        if (kind == 0) {
            sk.l_2 callback = this.onError;
            Throwable error = (Throwable) obj;
            tk.i_2.e(callback, "$onError");
            tk.i_2.d(error, "it");
            callback.invoke(error);
        } else if (kind == 1) {
            sk.l_2 callback = this.onError;
            Throwable error = (Throwable) obj;
            tk.i_2.e(callback, "$onError");
            tk.i_2.d(error, "it");
            callback.invoke(error);
        } else if (kind == 2) {
            sk.l_2 callback = this.onError;
            Throwable error = (Throwable) obj;
            tk.i_2.e(callback, "$onError");
            tk.i_2.d(error, "it");
            callback.invoke(error);
        } else if (kind != 3) {
            sk.l_2 callback = this.onError;
            Throwable error = (Throwable) obj;
            tk.i_2.e(callback, "$tmp0");
            callback.invoke(error);
        } else {
            // Kind 3 passes the error field of the ErrorBuilder built from the throwable, not the
            // throwable itself.
            sk.l_2 callback = this.onError;
            Throwable error = (Throwable) obj;
            tk.i_2.e(callback, "$errorHandler");
            ErrorBuilder.Companion companion = ErrorBuilder.Companion;
            tk.i_2.d(error, "throwable");
            callback.invoke(companion.from(error).error);
        }
    }
}
