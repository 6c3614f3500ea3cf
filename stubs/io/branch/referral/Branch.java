// Stand-in for the Branch deep-link SDK (io.branch.sdk.android), which is not served here. Only the
// members the app calls; its session (io.branch.referral.d) delivers no Branch link of its own.
package io.branch.referral;

import android.content.Context;

import org.json.JSONObject;

public class Branch {
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static Branch getAutoInstance(Context context) {
        return d.o();
    }
}
