package app.ralralix.tools;

import com.talrerel.quadenix.android.activities.fragments.BaseFragment;
import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs a stored Kotlin Function0 when run is called. Every kind takes the same path: the callback
 * is null-checked and then invoked once, and its return value is dropped. Kinds 0 and 1 also read
 * BaseFragment.Companion first, and the default reads FixedViewPager.Constants.DEFAULT, but the
 * outcome is the same for all kinds.
 */
public final class FragmentInvokeRunnable implements Runnable {
    public final int kind;
    public final Function0 callback;

    public FragmentInvokeRunnable(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseFragment.Companion companion = BaseFragment.Companion;
                // Throws NullPointerException naming $tmp0 if the callback is null, before
                // anything is invoked.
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
            default:
                // Covers kind 3 and any value outside 0 to 2.
                Function0 action = this.callback;
                int constant = FixedViewPager.Constants.DEFAULT;
                Intrinsics.checkNotNullParameter(action, "$tmp0");
                action.invoke();
                return;
        }
    }
}
