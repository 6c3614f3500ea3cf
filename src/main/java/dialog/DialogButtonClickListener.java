/*
 * Handles clicks on a BaseDialog's two buttons: kind 0 acts as the positive button and any other
 * kind as the negative one. Each click passes the stored DialogInterface and a button code (-1 or
 * -2, the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE) to the dialog's action
 * callback when one is set, then dismisses the dialog.
 */
package dialog;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 for positive, any other value for negative.
     */
    public final int kind;
    public final BaseDialog baseDialog;
    public final DialogInterface dialogInterface;

    public DialogButtonClickListener(BaseDialog baseDialog, DialogInterface dialogInterface, int n) {
        this.kind = n;
        this.baseDialog = baseDialog;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public final void onClick(View view) {
        Object object;
        switch (this.kind) {
            case 0: {
                object = this.baseDialog;
                DialogInterface dialog = this.dialogInterface;
                int n = BaseDialog.CLASS_INIT;
                Intrinsics.checkNotNullParameter(object, "this$0");
                // The positive branch does nothing at all, not even dismiss, while isValid() is
                // false; the negative branch has no such check.
                if (!((BaseDialog)object).isValid()) break;
                Function2 clickAction = ((BaseDialog)object).action;
                // The callback is optional; with none set the dialog is still dismissed.
                if (clickAction != null) {
                    Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
                    clickAction.invoke(dialog, -1);
                }
                ((BaseDialog)object).dismiss();
                break;
            }
            default: {
                object = this.baseDialog;
                DialogInterface dialog = this.dialogInterface;
                int n = BaseDialog.CLASS_INIT;
                Intrinsics.checkNotNullParameter(object, "this$0");
                Function2 clickAction = ((BaseDialog)object).action;
                if (clickAction != null) {
                    Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
                    clickAction.invoke(dialog, -2);
                }
                ((BaseDialog)object).dismiss();
            }
        }
    }
}
