/*
 * Handles a click for a ProcessingDialog with two behaviours chosen by kind: 0 simply dismisses
 * the dialog, and any other value runs the static confirmDialog routine on it.
 */
package dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ProcessingDialog processingDialog;

    public DialogFragmentClickListener(ProcessingDialog processingDialog, int n) {
        this.kind = n;
        this.processingDialog = processingDialog;
    }

    @Override
    public final void onClick(View view) {
        ProcessingDialog processingDialog;
        switch (this.kind) {
            case 0: {
                processingDialog = this.processingDialog;
                Intrinsics.checkNotNullParameter(processingDialog, "this$0");
                // Plain dismissal, without going through confirmDialog or cancelDialog.
                processingDialog.dismiss();
                break;
            }
            // Any nonzero kind lands here.
            default: {
                processingDialog = this.processingDialog;
                Intrinsics.checkNotNullParameter(processingDialog, "this$0");
                ProcessingDialog.confirmDialog(processingDialog);
            }
        }
    }
}
