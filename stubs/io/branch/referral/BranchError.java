// Stand-in for the Branch deep-link SDK's error (io.branch.sdk.android), which is not served here.
package io.branch.referral;

public class BranchError {
    public String errorMessage_ = "";
    public int errorCode_;
}
