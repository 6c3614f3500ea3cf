/*
 * Branch session-init listener that settles a pending deep link through
 * AppOpeningManager.finishDeepLink. It extracts a path from the Branch JSON and then chooses in
 * order. First comes the Branch path when there is no error, then the link text given at
 * construction. Next is a wrong-link LinkException when Branch failed for a known URI. Otherwise
 * it finishes with a bare result whose cause carries the Branch error message, if there is one.
 */
package app.ui;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.util.AppOpeningManager;

import errors.LinkException;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public final class DeepLinkCallback implements Branch.BranchReferralInitListener {
	public final AppOpeningManager.DeepLinkHandler deepLinkHandler;
	public final String linkText;
	public final Uri uri;
	public final AppOpeningManager manager;
	public final FragmentActivity activity;

	public DeepLinkCallback(AppOpeningManager.DeepLinkHandler deepLinkHandler, String linkText, Uri uri, AppOpeningManager manager, FragmentActivity fragmentActivity) {
		this.deepLinkHandler = deepLinkHandler;
		this.linkText = linkText;
		this.uri = uri;
		this.manager = manager;
		this.activity = fragmentActivity;
	}

	@Override
	public final void onInitFinished(JSONObject jSONObject, BranchError error) {
		AppOpeningManager.DeepLinkHandler deepLinkHandler = this.deepLinkHandler;
		String linkText = this.linkText;
		Uri uri = this.uri;
		AppOpeningManager manager = this.manager;
		FragmentActivity fragmentActivity = this.activity;
		String path;
		try {
			// A JSONException is rethrown unchecked, so it leaves the callback and never reaches
			// finishDeepLink.
			path = AppOpeningManager.DeepLinkParser.extractDeepLinkPath(jSONObject);
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
		// A link from a successful Branch session comes first, then the link given up front.
		if (error == null && path != null) {
			// Both success branches finish through the handler's manager, while the two failure
			// branches use the manager field.
			AppOpeningManager.finishDeepLink(deepLinkHandler.getManager(), path, null);
		} else if (linkText != null) {
			AppOpeningManager.finishDeepLink(deepLinkHandler.getManager(), linkText, null);
		} else if (error != null && uri != null) {
			// Reached only when Branch reported an error and no link text was supplied. The cause
			// message joins the Branch error code and message, each with a leading space.
			AppOpeningManager.finishDeepLink(
				manager,
				null,
				new LinkException(
					FlavorStrings.getFlavorString(fragmentActivity, R.string.error_wrong_link),
					new IllegalArgumentException(" " + error.errorCode_ + " " + error.errorMessage_),
					1
				)
			);
		} else {
			String message;
			// Covers a null path with no error, and an error with neither link text nor URI. A
			// null error or a null message gives a null cause.
			AppOpeningManager.finishDeepLink(manager, null,
				error == null || (message = error.errorMessage_) == null
					? null
					: new IllegalArgumentException(message)
			);
		}
	}
}
