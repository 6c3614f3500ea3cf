package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.configurator.ConfiguratorView;
import app.configurator3.ConfiguratorDelegate;
import app.files.DirectoryNames;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration;
import com.talrerel.quadenix.core.model.enums.application.DirectoryType;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The screenshot generator, in the generator's mode: its settings from the side menu (the angle typed is the one
 * the configurator shoots at), its tools over the configurator (the current furniture's accessories, then all furnitures,
 * then the accessories again).
 */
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

    @Test
    public void theGeneratorsToolsScreenshotTheFurnituresAndSaveTheOutputAsAZip() throws Exception {
        ModelConfiguration.isScreenshotGenerator = true;
        openConfigurator();
        idle(3000);
        File results = DirectoryNames.directoryFor(DirectoryType.SCRIPT_RESULTS);
        File accessories = new File(results, "screenshot_accessories_current_accessories");
        tap(activity.getString(R.string.ralralix_screenshots_accessories_current));
        // One screenshot per accessory of the sofa shown: the headrest, its cushion and the plaid.
        assertTrue(waitFor(() -> "SCREENSHOT_ACCESSORIES finished".equals(ShadowToast.getTextOfLatestToast()), 60));
        assertEquals(3, accessories.list().length);
        // The user reads the message before the next tool: the configurator shows one message a second at most
        // (ConfiguratorDelegate.showToast drops one that comes sooner, which a run ending at once after a tap would).
        Thread.sleep(1000);
        File shots = new File(results, "screenshot_furnitures_all_furnitures");
        tap(activity.getString(R.string.ralralix_screenshots_furnitures_all));
        assertTrue(waitFor(() -> "SCREENSHOT_FURNITURES finished".equals(ShadowToast.getTextOfLatestToast()), 60));
        // One screenshot per furniture the catalogue shows in 3D (the two Riviera sofas and the Oslo coffee table, each with a structure).
        assertEquals(3, shots.list().length);
        assertTrue(new File(shots, "CB-001_1.png").isFile() && new File(shots, "CB-002_2.png").isFile()
                && new File(shots, "CB-006_3.png").isFile());
        tap(activity.getString(R.string.ralralix_share_output));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        // The system's part: the user picks a document, which the app writes the zip to.
        File picked = new File(app.getCacheDir(), "picked.zip");
        Uri document = Uri.fromFile(picked);
        shadowOf(app.getContentResolver()).registerOutputStream(document, new FileOutputStream(picked));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(document));
        try (ZipFile zip = new ZipFile(picked)) {
            assertEquals(6, zip.size());
        }
        tap(activity.getString(R.string.ralralix_clear_output));
        assertEquals(0, results.list().length);
        // The configurator shows the sofa again after the furnitures' screenshots, so its accessories are screenshotted again.
        Thread.sleep(1000);
        tap(activity.getString(R.string.ralralix_screenshots_accessories_current));
        assertTrue(waitFor(() -> "SCREENSHOT_ACCESSORIES finished".equals(ShadowToast.getTextOfLatestToast()), 60));
        assertEquals(3, accessories.list().length);
    }
}
