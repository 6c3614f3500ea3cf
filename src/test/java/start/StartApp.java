/*
 * Starts the app for a look at its first screens rather than for checks: it asserts nothing. start
 * brings the server up on its default port, builds the launch activity, then for 50 rounds
 * advances the main looper by 200 ms and launches whatever the current activity started, so it
 * ends on the last activity reached. launch loads an intent's component class by name and builds
 * it through create, start and resume; printTexts walks the view tree depth first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.server.RestStandIn;

/**
 * The README's start command (mvn -B test -Pstart): starts the server stand-in on 127.0.0.1, where the
 * app's server_url points, runs the manifest's launcher activity under Robolectric, follows the
 * activities it starts by itself, then prints the texts the screen shows and writes a PNG of the window
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        RestStandIn.start(RestStandIn.DEFAULT_PORT);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // About 10 seconds of looper time in all; the loop does not stop early when nothing new
        // starts.
        for (int step = 0; step < 50; step++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only the newest activity is followed; intents from earlier ones are not read again.
            if (next != null) activity = launch(next);
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(window);
        // Math.max keeps both sides at least 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to target/start.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText's hint is added in brackets, so an empty field with hint Name still
            // prints, as " [Name]".
            String hint = view instanceof EditText && text.getHint() != null ? " [" + text.getHint() + "]" : "";
            if (text.getText().length() > 0 || !hint.isEmpty()) System.out.println(text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
