/*
 * One listener class serves two switches, chosen by kind. Kind 0 expects a RalralixFragment.Holder
 * and stores the checked state under CONFIGURATOR_SCRIPTS_DETAILED_REPORTS, using the holder's
 * root view context. Any other kind expects an Activity and stores the state under
 * CLOSE_BIG_LOADING. The target is cast only inside onCheckedChanged, so a target of the wrong
 * type fails when the switch is toggled, not at construction.
 */
package app.ralralix.tools;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.talrerel.quadenix.android.activities.fragments.RalralixFragment;

import app.parameter.AppParameters;

import app.preferences.Preferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0:
                RalralixFragment.Holder holder = (RalralixFragment.Holder) this.target;
                // Throws NullPointerException naming the captured holder if it is null, before any
                // preference is written.
                Intrinsics.checkNotNullParameter(holder, "$this_withView");
                Preferences preferences = Preferences.instance;
                Context context = holder.root.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "root.context");
                preferences.putBoolean(context, "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS", checked);
                return;
            default:
                Activity activity = (Activity) this.target;
                // A null Activity throws here, before the helper check below.
                Intrinsics.checkNotNullParameter(activity, "$context");
                // Throws NullPointerException before the write if AppParameters.Helpers is null.
                Objects.requireNonNull(AppParameters.Helpers);
                Preferences.instance.putBoolean(activity, "CLOSE_BIG_LOADING", checked);
                return;
        }
    }
}
