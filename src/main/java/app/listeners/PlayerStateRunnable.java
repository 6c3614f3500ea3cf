/*
 * Runnable posted for a chooser controller: kind 0 tells its option listener to show loading, and
 * any other kind tells it the work finished.
 */
package app.listeners;

import app.listeners.panel.OptionListener;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateRunnable implements Runnable {
    public final int kind;
    public final ChooserController owner;

    public PlayerStateRunnable(ChooserController chooserController, int i) {
        this.kind = i;
        this.owner = chooserController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            ChooserController chooserController = this.owner;
            Intrinsics.checkNotNullParameter(chooserController, "this$0");
            // Both kinds do nothing while the controller is not ready or has no listener, so a run
            // before setup is dropped without notice.
            if (chooserController.ready) {
                OptionListener optionListener = chooserController.listeners4.listener;
                if (optionListener != null) {
                    optionListener.showLoading();
                    return;
                }
                return;
            }
            return;
        }
        // listeners4.listener is read when the task runs, not at construction, so the listener set
        // at that moment is the one notified.
        ChooserController chooserController2 = this.owner;
        Intrinsics.checkNotNullParameter(chooserController2, "this$0");
        if (chooserController2.ready) {
            OptionListener optionListener2 = chooserController2.listeners4.listener;
            if (optionListener2 != null) {
                optionListener2.onFinished();
            }
        }
    }
}
