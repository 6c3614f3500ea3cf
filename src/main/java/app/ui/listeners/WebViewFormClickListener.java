/*
 * Handles the buttons of a WebViewFormActivity. caseIndex 0 gives a retry-or-back button that
 * reloads the form after a failure and goes back otherwise, and any other value gives a plain back
 * button.
 */
package app.ui.listeners;

import android.view.View;

import com.talrerel.quadenix.android.activities.WebViewFormActivity;

/**
 * Click listener for the {@link WebViewFormActivity} buttons.
 */
public final class WebViewFormClickListener implements View.OnClickListener {

    public final WebViewFormActivity activity;


    public final int caseIndex;


    @Override
    public void onClick(final View v) {
        switch (caseIndex) {

            case 0:
                WebViewFormClickListener.onRetryOrBackClick(this.activity);
                break;

            default:
                WebViewFormClickListener.onBackClick(this.activity);
                break;
        }
    }


    public WebViewFormClickListener(final WebViewFormActivity activity,
                                    final int caseIndex
    ) {
        super();
        this.caseIndex = caseIndex;
        this.activity = activity;
    }


    private static void onRetryOrBackClick(final WebViewFormActivity owner) {
        final WebViewFormActivity activity = owner;
        // After a failure the form is reloaded instead of leaving
        if (activity.state == WebViewFormActivity.FormState.FAILURE) {
            // The reload is requested before the state moves to IDLE; in any state other than
            // FAILURE the click only calls onBackPressed.
            activity.loadWebView();
            activity.applyState(WebViewFormActivity.FormState.IDLE);
        }
        else {
            activity.onBackPressed();
        }
    }


    private static void onBackClick(final WebViewFormActivity owner) {
        final WebViewFormActivity activity = owner;
        activity.onBackPressed();
    }

}
