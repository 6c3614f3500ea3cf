/*
 * Handles two checkbox toggles in the chooser screens, picked by kind. Kind 0 turns the checked
 * state into an auto-apply setting on the app toolbox via Chooser_Container.Companion.settingFor.
 * Any other kind stores it as a boolean preference under the key NEVER_DISPLAY_AUTO_HELP_IN_AR.
 * The two shared constants cover both branches, and instances hold no state besides kind.
 */
package chooser;

import android.content.Context;
import android.widget.CompoundButton;

import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer;

import app.configurator.AppContext;
import app.preferences.Preferences;
import kotlin.jvm.internal.Intrinsics;

public final class ChooserCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final ChooserCheckListener CHOOSER_SETTING = new ChooserCheckListener(0);
    public static final ChooserCheckListener NEVER_DISPLAY_AUTO_HELP = new ChooserCheckListener(1);
    public final int kind;

    public ChooserCheckListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch(kind) {
            case 0: {
                AppContext.instance.toolbox().setAutoApply(Chooser_Container.Companion.settingFor(Chooser_Container.Companion, isChecked));
                break;
            }

            default: {
                // The value is not used; only the static field is read.
                int mode = TalrerelButtonContainer.DEFAULT_MODE;
                Preferences preferences = Preferences.INSTANCE;

                // The preference write needs a Context, so it is taken from the toggled button
                // rather than kept on the listener.
                Context context = compoundButton.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "buttonView.context");
                preferences.putBoolean(context, "NEVER_DISPLAY_AUTO_HELP_IN_AR", isChecked);
                break;
            }
        }
    }
}
