/*
 * Runs the settings from the side menu and from the 3D view end to end on Tour's activity, through
 * taps, typed text and dialogs. Rows are reached through row(), which scrolls the settings list
 * until the label's view is bound. Dialogs are answered through answerDialog. Store mode's timer
 * is tested with the default time zone changed and the main looper's clock moved forward. The
 * contact form test checks the mail intent, which carries a content-URI picture. The logout test
 * relaunches the splash screen and waits until the stored data is gone.
 */
package app.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.datalayer.DataLayerRegistry;
import app.scene7.SceneManager;
import com.talrerel.quadenix.android.activities.HomeActivity;
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.application.Model;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import storemode.StoreModeManager;
import tour.Tour;

/** The settings from the side menu and the 3D (its contrast reaches the scene): they settle, the catalogue coefficient, store mode's password and its return home, the licences and About rows, the logout to the splash's login form with the data gone; the contact form. */
public class SettingsJobTest extends Tour {

    /** The control of the settings row labelled so, scrolled into view. */
    private View row(String label) throws Exception {
        // RecyclerView binds views only for visible positions, so each position is scrolled to and
        // idled before its label is looked for. The AssertionError comes only after every position
        // has been tried.
        RecyclerView list = activity.findViewById(R.id.fragment_settings_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(100);
            View text = findText(label);
            // The last child of the label's parent is the row's own control, such as the edit
            // text, switch, seek bar or value text.
            if (text != null) return ((ViewGroup) text.getParent()).getChildAt(((ViewGroup) text.getParent()).getChildCount() - 1);
        }
        throw new AssertionError("no row " + label);
    }

    /** Types the text (if any) in the dialog shown and taps its button; false when no dialog shows. */
    private boolean answerDialog(String typed, String button) throws Exception {
        // Only the first dialog fragment whose dialog is showing is answered. Text goes into its
        // first EditText, and every button whose text matches is clicked.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                View root = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                if (typed != null) all(root, EditText.class).get(0).setText(typed);
                for (Button b : all(root, Button.class)) if (button.contentEquals(b.getText())) b.performClick();
                idle(1000);
                return true;
            }
        }
        // False means that no dialog was showing, so callers can assert whether one appeared.
        return false;
    }

    @Test
    public void settingsSettleAndTheirRowsTakeEffect() throws Exception {
        logIn("demo", "demo1234");
        openDrawerEntry("Settings");
        idle(2000);
        // The logged-in user name is shown on the settings screen.
        assertNotNull(findText("demo"));
        // An action row's subtitle takes the plain colour when it sets none, whichever row's view it is drawn in.
        row(activity.getString(R.string.contact_us));
        // A new TextView gives the platform's default text colour to compare with.
        assertEquals(new android.widget.TextView(activity).getCurrentTextColor(),
                ((android.widget.TextView) findText(activity.getString(R.string.contact_us))).getCurrentTextColor());
        // The download just made is the last catalogue update.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(new java.util.Date()),
                ((android.widget.TextView) row(activity.getString(R.string.sentence_catalog_last_update))).getText().toString());
        EditText coefficient = (EditText) row(activity.getString(R.string.catalog_coefficient));
        // The field gets focus, its text is set and the focus is then removed, as a user would do.
        // The idle lets that loss of focus be handled before the text is checked.
        coefficient.requestFocus();
        coefficient.setText("1.5");
        coefficient.clearFocus();
        idle(500);
        assertEquals("1.5", coefficient.getText().toString());

        row(activity.getString(R.string.store_mode)).performClick();
        idle(1000);
        // The return value is not checked; only the fact that store mode stays off is.
        answerDialog("wrong", activity.getString(R.string.unlock));
        assertFalse(Model.controller().isStoreModeEnabled());
        // A dialog is still showing after the wrong password, so the right one can be typed into
        // it.
        assertTrue(answerDialog("demo1234", activity.getString(R.string.unlock)));
        assertTrue(Model.controller().isStoreModeEnabled());
        // Answers any further dialog with the same password; its result is not checked.
        answerDialog("demo1234", activity.getString(R.string.unlock));

        row(activity.getString(R.string.display_cgu)).performClick();
        idle(1000);
        // True proves that the CGU dialog was showing before it was closed.
        assertTrue(answerDialog(null, activity.getString(R.string.close)));

        // Each licence row shows its own text in the file panel; the About row opens the website.
        android.widget.TextView licence = activity.findViewById(R.id.fragment_settings_file_text);
        row("Apache Commons IO");
        tap("Apache Commons IO");
        assertTrue(licence.isShown() && licence.getText().toString().startsWith("Apache License"));
        row("Glide");
        tap("Glide");
        assertTrue(licence.getText().toString().startsWith("Glide"));
        String site = activity.getString(R.string.about_website_link);
        row(site);
        tap(site);
        // Tapping the About row starts an activity whose data is exactly the website string.
        assertEquals(site, shadowOf(activity).getNextStartedActivity().getDataString());

        row(activity.getString(R.string.log_out)).performClick();
        idle(1000);
        // Confirms the logout in its dialog; the splash intent is read next.
        answerDialog(null, activity.getString(R.string.log_out));
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // The activity field is replaced, so every later lookup uses the splash screen.
        activity = launch(splash);
        // Furniture 1 came from the login download; it disappears once logout has cleared the
        // stored data.
        assertTrue(waitFor(() -> DataLayerRegistry.furnitures().findById(1L) == null, 10));
        idle(500);
        assertNotNull(activity.findViewById(R.id.splashscreen_login_button));
        assertTrue(activity.findViewById(R.id.splashscreen_login_button).isShown());
    }

    @Test
    public void storeModeBringsTheAppBackHomeWhenItIsLeftUnused() throws Exception {
        // The store counts as open from 9:00 to 21:00, by the device's clock: here it is noon.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The offset is (12 − current UTC hour) hours. At 15:xx UTC it is −3 h, so local time is
        // 12:xx. It ranges from +12 h to −11 h, and the clock always lands inside the store's
        // hours.
        int hour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((12 - hour) * 3600000, "noon"));
        try {
            leftUnusedInStoreMode();
        } finally {
            // The previous default zone is restored even if the test fails, so later tests keep
            // the real clock.
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void leftUnusedInStoreMode() throws Exception {
        logIn("demo", "demo1234");
        openDrawerEntry("Settings");
        idle(2000);
        row(activity.getString(R.string.store_mode)).performClick();
        idle(1000);
        assertTrue(answerDialog("demo1234", activity.getString(R.string.unlock)));
        // Activities started before this point are cleared, so the later null check only concerns
        // the inactivity timer.
        shadowOf(activity).clearNextStartedActivities();
        leaveApp();
        // The main looper's clock is moved to one second short of the delay, so nothing has
        // started yet. Two more seconds then pass the delay and start HomeActivity.
        ShadowLooper.idleMainLooper(StoreModeManager.INACTIVITY_DELAY_MILLIS - 1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContactFormRefusesAMalformedAddressMailsAValidOneAndRemembersTheDetails() throws Exception {
        logIn("demo", "demo1234");
        openDrawerEntry("Settings");
        // The side menu slides closed.
        drawFrames();
        row(activity.getString(R.string.contact_us)).performClick();
        idle(1000);
        ((EditText) activity.findViewById(R.id.fragment_contact_form_first_name)).setText("Jeanne");
        ((EditText) activity.findViewById(R.id.fragment_contact_form_last_name)).setText("Martin");
        EditText email = activity.findViewById(R.id.fragment_contact_form_email);
        // "jeanne@" is malformed: submitting starts no mail and puts an error on the field.
        email.setText("jeanne@");
        activity.findViewById(R.id.fragment_contact_form_submit).performClick();
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(email.getError());
        email.setText("jeanne@martin.test");
        // The first slot's picker hands back a picture as the gallery does: a content URI, not a file.
        ((ViewGroup) activity.findViewById(R.id.fragment_contact_form_slots)).getChildAt(0).performClick();
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/42");
        // The shadow resolver gives back these bytes for the URI, so the picture can be read
        // without a real file.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new java.io.ByteArrayInputStream("a picture".getBytes()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().setData(picture));
        idle(500);
        activity.findViewById(R.id.fragment_contact_form_submit).performClick();
        idle(500);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail goes only to the default sender address from resources.
        assertArrayEquals(new String[] {activity.getString(R.string.sender_email_default_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        // The text itself is the assertion message, so a failure shows what was sent.
        assertTrue(text, text.contains("Jeanne") && text.contains("jeanne@martin.test"));
        // The picture goes with the mail.
        java.util.ArrayList<android.net.Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        // Reading the attached URI through the resolver must give back the registered bytes.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(attached.get(0))) {
            assertEquals("a picture", new String(in.readAllBytes()));
        }
        // Back closes the form; the next one opens with the details sent.
        activity.onBackPressed();
        idle(1000);
        // Once the form is closed, its email field is no longer in the activity.
        assertNull(activity.findViewById(R.id.fragment_contact_form_email));
        row(activity.getString(R.string.contact_us)).performClick();
        idle(1000);
        // The last name and email from the sent form are filled in again; the first name is not
        // checked.
        assertEquals("Martin", ((EditText) activity.findViewById(R.id.fragment_contact_form_last_name)).getText().toString());
        assertEquals("jeanne@martin.test", ((EditText) activity.findViewById(R.id.fragment_contact_form_email)).getText().toString());
    }

    @Test
    public void theContrastSetInThe3dSettingsReachesTheScene() throws Exception {
        openConfigurator();
        idle(3000);
        // The 3D's settings button opens the settings beside the 3D, which stays.
        for (ImageButton b : all(activity.getWindow().getDecorView(), ImageButton.class)) {
            if (b.getDrawable() != null && shadowOf(b.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_menu_preferences) b.performClick();
        }
        idle(2000);
        SeekBar contrast = (SeekBar) row(activity.getString(R.string.tools_contrast));
        // The x position is 60% of the way along the track, measured between the left and right
        // padding.
        float x = contrast.getPaddingLeft() + (contrast.getWidth() - contrast.getPaddingLeft() - contrast.getPaddingRight()) * 0.6f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down event followed 50 ms later by an up event at the same point acts as a tap on the
        // seek bar; y is 1 and the meta state is 0.
        contrast.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        contrast.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
        idle(2000);
        // After the tap, the scene's contrast must be 3.0, give or take 0.05.
        assertEquals(3.0, SceneManager.getInstance().contrast, 0.05);
    }
}
