// Stand-in for the Branch deep-link SDK's Branch class under the short name the app's code calls
// (io.branch.referral.d), which is not served here. Only the members the app calls. A session never
// starts: a session opened on an intent's link hands that link back as a non-Branch link (as the SDK
// does), otherwise its listener is never called, so the app opens after its deep-link timeout.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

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

        /** Opens the session: only the intent's own link (c) is answered, later on the main thread. */
        public void a() {
            if (a == null || c == null) return;
            BranchReferralInitListener listener = a;
            String link = c.toString();
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                try {
                    listener.onInitFinished(new org.json.JSONObject().put("+non_branch_link", link).put("+clicked_branch_link", false), null);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
