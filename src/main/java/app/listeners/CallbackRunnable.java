/*
 * RxJava completion action that refreshes a CartController. All three branches of the switch do
 * the same thing: a null check on the stored controller followed by onRefresh. The variant number
 * therefore does not change the behaviour.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackRunnable implements io.reactivex.rxjava3.functions.Action {
    /**
     * Fixed at construction; every value, including ones outside 0 and 1, ends in onRefresh.
     */
    public final int variant;
    public final CartController fragment;

    public CallbackRunnable(CartController cartFragment2, int i) {
        this.variant = i;
        this.fragment = cartFragment2;
    }

    @Override
    public final void run() {
        CartController cartFragment2;
        switch (this.variant) {
            case 0:
                cartFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(cartFragment2, "this$0");
                cartFragment2.onRefresh();
                return;
            case 1:
                cartFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(cartFragment2, "this$0");
                cartFragment2.onRefresh();
                return;
            default:
                cartFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(cartFragment2, "this$0");
                cartFragment2.onRefresh();
                return;
        }
    }
}
