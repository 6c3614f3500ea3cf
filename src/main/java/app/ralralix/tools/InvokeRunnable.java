package app.ralralix.tools;

import com.talrerel.quadenix.android.activities.fragments.BaseFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs a stored Kotlin Function0 each time run is called. All six switch branches null-check the
 * callback and then invoke it, so every kind behaves the same, including values outside 0 to 4.
 * Kinds 0 and 1 also read BaseFragment.Companion before the check. The callback's result is
 * dropped, and repeated runs invoke it again.
 */
public final class InvokeRunnable implements Runnable {
    public final int kind;
    public final Function0 callback;

    public InvokeRunnable(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseFragment.Companion companion = BaseFragment.Companion;
                // Throws NullPointerException naming $tmp0 if the callback is null, so nothing
                // runs.
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            case 1:
                BaseFragment.Companion fragmentCompanion = BaseFragment.Companion;
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
            // Also reached for negative kinds and kinds above 4.
            default:
                Intrinsics.checkNotNullParameter(this.callback, "$tmp0");
                this.callback.invoke();
                return;
        }
    }
}
