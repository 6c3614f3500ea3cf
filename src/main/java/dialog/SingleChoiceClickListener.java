/*
 * Records which entry the user picks in a SingleChoiceDialog by storing the string at the clicked
 * position in the dialog's selectedItem field; it neither closes the dialog nor notifies anyone.
 */
package dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SingleChoiceClickListener
implements DialogInterface.OnClickListener {
    public final ArrayList items;
    public final SingleChoiceDialog singleChoiceDialog;

    public SingleChoiceClickListener(SingleChoiceDialog singleChoiceDialog, ArrayList arrayList) {
        this.singleChoiceDialog = singleChoiceDialog;
        this.items = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        SingleChoiceDialog singleChoiceDialog = this.singleChoiceDialog;
        ArrayList arrayList = this.items;
        SingleChoiceDialog.Companion companion = SingleChoiceDialog.Companion;
        Intrinsics.checkNotNullParameter(singleChoiceDialog, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$items");
        // The clicked position is used as a list index, so items must be in the same order as the
        // choices shown; an out-of-range position throws.
        singleChoiceDialog.selectedItem = (String)arrayList.get(n);
    }
}
