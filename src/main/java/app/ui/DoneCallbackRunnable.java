package app.ui;

/**
 * Reports completion to onDone as a Boolean chosen by kind.
 */
public final class DoneCallbackRunnable implements ij.a_2 {
    public final int kind;
    public final sk.l_2 onDone;

    public DoneCallbackRunnable(sk.l_2 onDone, int kind) {
        this.kind = kind;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean z = false;
        // Kind 0 reports true, and every other kind reports false.
        if (kind != 0) {
            sk.l_2 callback = this.onDone;
            tk.i_2.e(callback, "$onDone");
            callback.invoke(Boolean.valueOf(z));
            return;
        }
        sk.l_2 callback = this.onDone;
        tk.i_2.e(callback, "$onDone");
        z = true;
        callback.invoke(Boolean.valueOf(z));
    }
}
