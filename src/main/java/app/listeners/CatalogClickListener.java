/*
 * Turns a click into one of four settings actions on a SettingsController, chosen by the
 * $r8$classId value fixed at construction. Ids 0 and 1 only open confirmation dialogs and hand the
 * user's answer to the controller's updateListener or downloadAllListener. Id 2 writes a fixed set
 * of filter values to storage, asks an active configurator to refresh, and then refreshes the
 * controller's items. Any other id opens the terms-of-use dialog, but only when the controller is
 * ready and its activity can show dialogs. Every branch reads this$0.baseActivity, which must be
 * non-null by the time that branch touches it.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.configurator.AppContext;
import app.parameter.AppParameters;
import app.preferences.Preferences;
import app.ui.FlavorStrings;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;
import dialog.ConfirmDialog;
import kotlin.jvm.internal.Intrinsics;

public final class CatalogClickListener implements View.OnClickListener {
    /**
     * Picks the branch onClick runs: 0, 1 and 2 have their own cases, and every other value falls
     * through to the terms-of-use branch.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SettingsController this$0;

    public /* synthetic */ CatalogClickListener(SettingsController settingsController, int i) {
        this.$r8$classId = i;
        this.this$0 = settingsController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        SettingsController this$0 = this.this$0;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Title, message and confirm label are all resolved through FlavorStrings against
                // the controller. The click only opens the dialog; whatever happens on
                // confirmation is up to updateListener.
                ConfirmDialog instance = ConfirmDialog.newInstance(false, FlavorStrings.getActivityString(this$0, R.string.update_catalog), FlavorStrings.getActivityString(this$0, R.string.sentence_update_data), FlavorStrings.getActivityString(this$0, R.string.synchronize), null);
                instance.setListener(this$0.updateListener);
                FragmentActivity fragmentActivity = this$0.baseActivity;
                // checkNotNull throws if the controller has no activity. This listener must
                // therefore only fire while the controller is attached.
                Intrinsics.checkNotNull(fragmentActivity);
                // The DialogTag.UPDATE tag names this dialog in the activity's fragment manager,
                // keeping it apart from the DOWNLOAD_ALL dialog opened below.
                instance.show(fragmentActivity.getSupportFragmentManager(), SettingsController.DialogTag.UPDATE.tag(this$0));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ConfirmDialog instance2 = ConfirmDialog.newInstance(false, FlavorStrings.getActivityString(this$0, R.string.download_all), FlavorStrings.getActivityString(this$0, R.string.sentence_tips_offline_mode), FlavorStrings.getActivityString(this$0, R.string.download), null);
                // Same pattern as case 0, but the answer goes to downloadAllListener and the
                // dialog is registered under the DOWNLOAD_ALL tag.
                instance2.setListener(this$0.downloadAllListener);
                FragmentActivity fragmentActivity2 = this$0.baseActivity;
                Intrinsics.checkNotNull(fragmentActivity2);
                instance2.show(fragmentActivity2.getSupportFragmentManager(), SettingsController.DialogTag.DOWNLOAD_ALL.tag(this$0));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Preferences companion = Preferences.INSTANCE;
                BaseActivity baseActivity = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity);
                // Case 2 writes FILTER_ORDER = 6 through Preferences, then six doubles through
                // AppParameters.Helpers: ROTATION_ 50.0 / 0.01 / 1.5 and TRANSLATION_ 50.0 / 0.005
                // / 7.0 for MINCUTOFF / BETA / DCUTOFF. Note that setFloat takes (context, value,
                // key), while putInt takes (context, key, value).
                companion.putInt(baseActivity, "FILTER_ORDER", 6);
                AppParameters.Helpers helpers = AppParameters.Helpers;
                BaseActivity baseActivity2 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity2);
                helpers.setFloat(baseActivity2, 50.0d, "ROTATION_FILTER_MINCUTOFF");
                BaseActivity baseActivity3 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity3);
                helpers.setFloat(baseActivity3, 0.01d, "ROTATION_FILTER_BETA");
                BaseActivity baseActivity4 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity4);
                helpers.setFloat(baseActivity4, 1.5d, "ROTATION_FILTER_DCUTOFF");
                BaseActivity baseActivity5 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity5);
                helpers.setFloat(baseActivity5, 50.0d, "TRANSLATION_FILTER_MINCUTOFF");
                BaseActivity baseActivity6 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity6);
                helpers.setFloat(baseActivity6, 0.005d, "TRANSLATION_FILTER_BETA");
                BaseActivity baseActivity7 = this$0.baseActivity;
                Intrinsics.checkNotNull(baseActivity7);
                helpers.setFloat(baseActivity7, 7.0d, "TRANSLATION_FILTER_DCUTOFF");
                AppContext.AppComponent appComponent = AppContext.component;
                // The values above are written whether or not the configurator is active; only the
                // refresh request depends on it.
                if (appComponent.getConfigurator().isActive()) {
                    appComponent.getConfigurator().notifyProjectRefresh();
                }
                // Called on both paths of the check above, after all seven values are stored.
                this$0.notifyItemsChanged();
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // If the controller isn't ready, or the activity reports it can't show a dialog,
                // the click is dropped silently.
                if (this$0.ready) {
                    BaseActivity baseActivity8 = this$0.baseActivity;
                    Intrinsics.checkNotNull(baseActivity8);
                    if (baseActivity8.canShowDialog()) {
                        // The dialog's context comes from the clicked view, while its fragment
                        // manager comes from baseActivity.
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "v.context");
                        FragmentActivity fragmentActivity3 = this$0.baseActivity;
                        Intrinsics.checkNotNull(fragmentActivity3);
                        FragmentManager supportFragmentManager = fragmentActivity3.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "baseActivity.supportFragmentManager");
                        // DialogConfirmAction wraps the controller and is what receives the user's
                        // acceptance. The trailing false is passed through unchanged.
                        FlavorStrings.showTermsOfUseDialog(context, supportFragmentManager, new DialogConfirmAction(this$0), false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
