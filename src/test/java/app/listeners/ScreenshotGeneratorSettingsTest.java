package app.listeners;

import static org.junit.Assert.assertEquals;

import app.configurator.ConfiguratorView;
import app.configurator3.ConfiguratorDelegate;
import app.listeners.panel.Screen;
import app.preferences.Preferences;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.rows.NumericItem;
import ui.rows.SettingRow;

/** The screenshot generator's settings (J18), in the generator's mode: the angles entered are the configurator's. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotGeneratorSettingsTest {

    @After
    public void tearDown() {
        ModelConfiguration.isScreenshotGenerator = false;
        Preferences.clearAll();
    }

    @Test
    public void anAngleEnteredInTheGeneratorsSettingsIsTheOneTheConfiguratorShootsAt() {
        // use_screenshot_generation picks the generator's mode (the start reads it into the model).
        ModelConfiguration.isScreenshotGenerator = true;
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SettingsController settings = (SettingsController) activity.controllerFor(Screen.NavigationEntry.SETTINGS_IN_ACTIVITY);
        settings.dismiss();
        settings.refreshView();
        NumericItem angle = null;
        for (SettingRow row : settings.getItems()) {
            if (row instanceof NumericItem && ((NumericItem) row).getLabel().equals(activity.getString(R.string.tools_screenshot_view_angle_horizontal))) {
                angle = (NumericItem) row;
            }
        }
        angle.submit(activity, new BigDecimal("45"));
        assertEquals(45.0, ConfiguratorDelegate.Companion.getInstance(activity)
                .getNumericValueById(ConfiguratorView.NumericSetting.RALRALIX_VIEW_ANGLE_HORIZONTAL).doubleValue(), 0.0);
    }
}
