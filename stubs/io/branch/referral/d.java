// Stand-in for the Branch deep-link SDK's Branch class under the short name the app's code calls
// (io.branch.referral.d), which is not served here. Only the members the app calls. No link here is a
// Branch link: the session answers as the SDK does for such a link (no Branch parameters, no error),
// so the app opens the link its intent carries, or opens normally without one.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class d extends Branch {
    private static final d INSTANCE = new d();

    /** Session states. */
    public enum g_2 { UNINITIALISED, INITIALISING, INITIALISED }

    /** Request queue state: a is true while a session request is pending. */
    public static final class State {
        public boolean a;
    }

    public final State r = new State();
    public g_2 j = g_2.UNINITIALISED;
    private boolean delayed;

    /** The shared instance. */
    public static d o() {
        return INSTANCE;
    }

    /** Whether the session opening is delayed. */
    public void l(boolean delayed) {
        this.delayed = delayed;
    }

    /** Session builder: a is the listener, c the intent's data. */
    public static final class f_2 {
        public BranchReferralInitListener a;
        public Uri c;

        public f_2(Activity activity, Object unused) {
        }

        /** Opens the session: the listener hears, on the main thread, that the link is not a Branch link. */
        public void a() {
            if (a != null) {
                new Handler(Looper.getMainLooper()).post(() -> a.onInitFinished(new JSONObject(), null));
            }
        }
    }
}
