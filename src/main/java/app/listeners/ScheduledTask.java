/*
 * Runnable for a chooser controller: kind 0 updates its view directly, and any other kind goes
 * through the static postRefresh instead.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class ScheduledTask implements Runnable {
    public final int kind;
    public final ChooserController owner;

    /**
     * Any kind other than 0 selects the refresh path, so values beyond 1 behave like 1.
     */
    public ScheduledTask(ChooserController chooserController, int i) {
        this.kind = i;
        this.owner = chooserController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            ChooserController chooserController = this.owner;
            Intrinsics.checkNotNullParameter(chooserController, "this$0");
            chooserController.updateView();
            return;
        }
        ChooserController chooserController2 = this.owner;
        Intrinsics.checkNotNullParameter(chooserController2, "this$0");
        ChooserController.postRefresh(chooserController2);
    }
}
