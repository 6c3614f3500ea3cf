/*
 * Copies a file chosen for export to a destination picked through the activity result API. The
 * callback receives a pair of source file and destination Uri, opens an output stream on that Uri
 * through the activity's content resolver, and copies the file's bytes into it. Any failure,
 * checked or not, leaves the callback as the same throwable.
 */
package app.ui.listeners;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.google.common.io.Files;
import com.talrerel.quadenix.android.activities.BaseActivity;

import kotlin.Pair;

import java.io.File;
import java.io.OutputStream;

public final class ActivityResultSaver
implements ActivityResultCallback {
    public final BaseActivity activity;

    public ActivityResultSaver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onActivityResult(Object object) {
        try {
            Activity activity = this.activity;
            Pair result = (Pair) object;
            // The result pairs the file to export with the destination picked by the user.
            if (result != null) {
                File source = (File) result.getFirst();
                Uri destination = (Uri) result.getSecond();
                OutputStream stream = activity.getContentResolver().openOutputStream(destination);
                if (stream == null) {
                    throw new IllegalArgumentException("Cannot create the selected file");
                }
                // The stream is closed even when the copy fails, so the destination is not left
                // open.
                try (OutputStream output = stream) {
                    Files.copy(source, output);
                }
            }
        } catch (Throwable thrown) {
            // IOException from opening or copying passes through unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
