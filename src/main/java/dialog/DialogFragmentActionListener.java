/*
 * Sends a button click to one of two static ProcessingDialog operations chosen by kind: 0 starts
 * the processing action and any other value cancels the dialog. The ProcessingDialog is fixed at
 * construction and must not be null, because the Kotlin null check in each branch throws on null.
 */
package dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogFragmentActionListener implements View.OnClickListener {
    public final int kind;
    public final ProcessingDialog processingDialog;

    public DialogFragmentActionListener(ProcessingDialog processingDialog, int n) {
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
                ProcessingDialog.startProcessingAction(processingDialog);
                break;
            }
            // Covers every kind other than 0, so an out-of-range value cancels.
            default: {
                processingDialog = this.processingDialog;
                Intrinsics.checkNotNullParameter(processingDialog, "this$0");
                ProcessingDialog.cancelDialog(processingDialog);
            }
        }
    }
}
