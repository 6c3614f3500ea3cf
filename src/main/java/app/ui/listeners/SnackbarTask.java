/*
 * Holds the arguments for one snackbar so it can be passed as a Runnable and shown later. When
 * run, it hands them unchanged to ViewHelper, which shows the snackbar in the snack_container view
 * of the given activity. The callback is the action to run for the snackbar's action label.
 */
package app.ui.listeners;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;

import app.ui.ViewHelper;

import kotlin.jvm.functions.Function0;

public final class SnackbarTask
implements Runnable {
    public final BaseActivity activity;
    public final boolean anchored;
    public final String text;
    public final String actionLabel;
    public final int duration;
    public final Function0 callback;

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        String string = this.text;
        int n = this.duration;
        String string2 = this.actionLabel;
        Function0 function0 = this.callback;
        boolean bl = this.anchored;
        ViewHelper.INSTANCE.showSnackbar(baseActivity, R.id.snack_container, string, n, string2, function0, bl);
    }

    /**
     * The arguments arrive in the same order that run passes them to showSnackbar.
     */
    public SnackbarTask(BaseActivity baseActivity, String string, int n, String string2, Function0 function0, boolean bl) {
        this.activity = baseActivity;
        this.text = string;
        this.duration = n;
        this.actionLabel = string2;
        this.callback = function0;
        this.anchored = bl;
    }
}
