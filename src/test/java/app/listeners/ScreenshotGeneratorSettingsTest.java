package app.listeners;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.configurator.ConfiguratorView;
import app.configurator3.ConfiguratorDelegate;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration;
import org.junit.After;
import org.junit.Test;

/** The screenshot generator's settings (J18) from the side menu, in the generator's mode: the angle typed is the one the configurator shoots at. */
public class ScreenshotGeneratorSettingsTest extends tour.Tour {

    @After
    public void leaveTheGeneratorsMode() {
        ModelConfiguration.isScreenshotGenerator = false;
    }

    @Test
    public void anAngleTypedInTheGeneratorsSettingsIsTheOneTheConfiguratorShootsAt() throws Exception {
        // use_screenshot_generation picks the generator's mode (the start reads it into the model).
        ModelConfiguration.isScreenshotGenerator = true;
        logIn("demo", "demo1234");
        openDrawerEntry("Settings");
        idle(2000);
        RecyclerView settings = activity.findViewById(R.id.fragment_settings_recycler);
        String label = activity.getString(R.string.tools_screenshot_view_angle_horizontal);
        for (int i = 0; findText(label) == null && i < settings.getAdapter().getItemCount(); i++) {
            settings.scrollToPosition(i);
            idle(100);
        }
        ViewGroup row = (ViewGroup) findText(label).getParent();
        EditText angle = (EditText) row.getChildAt(row.getChildCount() - 1);
        angle.requestFocus();
        angle.setText("45");
        angle.clearFocus();
        idle(500);
        assertEquals(45.0, ConfiguratorDelegate.Companion.getInstance(activity)
                .getNumericValueById(ConfiguratorView.NumericSetting.RALRALIX_VIEW_ANGLE_HORIZONTAL).doubleValue(), 0.0);
    }
}
