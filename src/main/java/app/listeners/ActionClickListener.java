/*
 * Handles clicks on settings entries for a SettingsController, and the variant number fixed at
 * construction picks the behaviour. Variants 0 and 1 build a confirmation dialog from localized
 * strings, attach the controller's logoutListener and show it on the controller's activity under
 * the LOGOUT dialog tag. Any other variant reads default contrast, luminosity and saturation from
 * fraction resources and stores them as preferences. It then refreshes the configurator if that
 * reports ready, and asks the controller to redraw its items. Every path reads the controller's
 * baseActivity and throws through a null check if it is not set when the click arrives.
 */
package app.listeners;

import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;

import app.configurator.AppContext;
import app.preferences.Preferences;
import app.ui.FlavorStrings;

import dialog.ConfirmDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 show a confirmation dialog, and every other value,
     * including negatives, restores image defaults.
     */
    public final int variant;
    /**
     * Supplies the activity, strings and listener for each branch; it is checked for null on each
     * click, not in the constructor.
     */
    public final SettingsController controller;

    public ActionClickListener(SettingsController settingsController, int i) {
        this.variant = i;
        this.controller = settingsController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                {
                    SettingsController settingsController = this.controller;
                    // Kotlin null check that throws if the controller reference is null, before
                    // any dialog is built.
                    Intrinsics.checkNotNullParameter(settingsController, "this$0");
                    // The title and the confirm button share the same log_out string, and the
                    // message is the lost-data warning.
                    ConfirmDialog create = ConfirmDialog.create(true,
                            FlavorStrings.getActivityString(settingsController, R.string.log_out),
                            FlavorStrings.getActivityString(settingsController, R.string.sentence_lost_data),
                            FlavorStrings.getActivityString(settingsController, R.string.log_out), null);
                    // The confirmation result goes to the controller's logoutListener, so what
                    // happens after the user confirms is decided there.
                    create.setListener(settingsController.logoutListener);
                    FragmentActivity activity = settingsController.baseActivity;
                    // Throws if the controller has no activity attached, because the dialog needs
                    // that activity's support fragment manager.
                    Intrinsics.checkNotNull(activity);
                    create.show(activity.getSupportFragmentManager(),
                            SettingsController.DialogTag.LOGOUT.tag(settingsController));
                    return;
                }
            case 1:
                {
                    SettingsController settingsController = this.controller;
                    Intrinsics.checkNotNullParameter(settingsController, "this$0");
                    // Same dialog shape as variant 0, but with the catalog_change string as title
                    // and button; the listener and tag are the same as variant 0's.
                    ConfirmDialog create = ConfirmDialog.create(true,
                            FlavorStrings.getActivityString(settingsController, R.string.catalog_change),
                            FlavorStrings.getActivityString(settingsController, R.string.sentence_lost_data),
                            FlavorStrings.getActivityString(settingsController, R.string.catalog_change), null);
                    create.setListener(settingsController.logoutListener);
                    FragmentActivity activity = settingsController.baseActivity;
                    Intrinsics.checkNotNull(activity);
                    create.show(activity.getSupportFragmentManager(),
                            SettingsController.DialogTag.LOGOUT.tag(settingsController));
                    return;
                }
            default:
                {
                    SettingsController settingsController = this.controller;
                    Intrinsics.checkNotNullParameter(settingsController, "this$0");
                    // Restores the default image adjustment values
                    AppCompatActivity contrastActivity = settingsController.baseActivity;
                    Intrinsics.checkNotNull(contrastActivity);
                    TypedValue typedValue = new TypedValue();
                    // Passing true makes getValue follow resource references to the final value,
                    // so an aliased default still resolves.
                    contrastActivity.getResources().getValue(R.fraction.inn_contrast_default_value, typedValue, true);
                    float f = typedValue.getFloat();
                    AppCompatActivity luminosityActivity = settingsController.baseActivity;
                    Intrinsics.checkNotNull(luminosityActivity);
                    TypedValue typedValue2 = new TypedValue();
                    luminosityActivity.getResources().getValue(R.fraction.inn_luminosity_default_value, typedValue2, true);
                    float f2 = typedValue2.getFloat();
                    AppCompatActivity saturationActivity = settingsController.baseActivity;
                    Intrinsics.checkNotNull(saturationActivity);
                    TypedValue typedValue3 = new TypedValue();
                    saturationActivity.getResources().getValue(R.fraction.inn_saturation_default_value, typedValue3, true);
                    float f3 = typedValue3.getFloat();
                    Preferences preferences = Preferences.instance;
                    BaseActivity contrastTarget = settingsController.baseActivity;
                    Intrinsics.checkNotNull(contrastTarget);
                    // The keys are plain strings, so any code reading these settings must use
                    // exactly CONTRAST_VALUE, LUMINOSITY_VALUE and SATURATION_VALUE.
                    preferences.putFloat(contrastTarget, "CONTRAST_VALUE", f);
                    BaseActivity luminosityTarget = settingsController.baseActivity;
                    Intrinsics.checkNotNull(luminosityTarget);
                    preferences.putFloat(luminosityTarget, "LUMINOSITY_VALUE", f2);
                    BaseActivity saturationTarget = settingsController.baseActivity;
                    Intrinsics.checkNotNull(saturationTarget);
                    preferences.putFloat(saturationTarget, "SATURATION_VALUE", f3);
                    AppContext.AppComponent appComponent = AppContext.appComponent;
                    // The camera is reset and the view refreshed only when the configurator
                    // reports ready; otherwise only the stored preferences change.
                    if (appComponent.getConfigurator().isReady()) {
                        appComponent.getConfigurator().resetCamera();
                        appComponent.getConfigurator().getFieldOfView();
                        appComponent.getConfigurator().refreshView();
                    }
                    // Runs on both paths, so the settings list shows the restored values even when
                    // the configurator is not ready.
                    settingsController.notifyItemsChanged();
                    return;
                }
        }
    }
}
