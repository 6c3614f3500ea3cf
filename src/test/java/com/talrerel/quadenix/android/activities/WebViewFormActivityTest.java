/*
 * Tests the two web-view screens by calling their web view client directly instead of loading real
 * pages. The form activity is built with the extras of one recap's quote form, and page start and
 * finish calls plus shouldOverrideUrlLoading drive its FormState through IDLE, FAILURE and
 * SUCCESS. Each state is checked against the main button's label and enabled state. The links
 * activity is built with a title and a URL and must load that URL and let every link through.
 */
package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.util.views.TalrerelButton;
import com.talrerel.quadenix.android.util.views.TalrerelWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import products.ProductDataSource;

/** The web views: the quote form ends on its success or failure URL; the links view follows any link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFormActivityTest {
    /**
     * The form's base URL; the parameters' query "?project=7" is expected appended to it, and the
     * outcome URLs are this base plus "/failure" or "/success".
     */
    private static final String MAIN = "http://127.0.0.1:8080/forms/quote";

    private static WebViewFormActivity form() {
        // As SenderControllerImpl opens the form of one recap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewFormActivity.class)
                .putExtra("WebFormParametersKey", new ProductDataSource.WebFormParameters("?project=7", "Sofa", "Quote"));
        // setup() runs create, start and resume, so the web view has already been asked to load
        // its first URL when the activity is returned.
        return Robolectric.buildActivity(WebViewFormActivity.class, intent).setup().get();
    }

    @Test
    public void theFormEndsAsFailureOrSuccessOnItsUrlsAndRetryReloadsIt() {
        WebViewFormActivity activity = form();
        TalrerelWebView webView = activity.findViewById(R.id.webview);
        TalrerelButton main = activity.findViewById(R.id.webviewform_button_main_button);
        assertEquals(MAIN + "?project=7", shadowOf(webView).getLastLoadedUrl());
        TalrerelWebView.LoadingWebViewClient client = webView.getClient();
        // A complete page load is played first so the client is not loading when the failure URL
        // arrives; otherwise retry would stay disabled, as the last test shows.
        client.onPageStarted(webView, MAIN + "?project=7", null);
        client.onPageFinished(webView, MAIN + "?project=7");

        // The page posts to the failure URL: it loads in the view, the main button offers a retry.
        assertFalse(client.shouldOverrideUrlLoading(webView, MAIN + "/failure"));
        assertEquals(WebViewFormActivity.FormState.FAILURE, activity.state);
        assertEquals(activity.getString(R.string.retry), main.getText().toString());
        assertTrue(main.isEnabled());
        main.performClick();
        // The click's work is queued on the main looper, so it must be idled before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewFormActivity.FormState.IDLE, activity.state);
        assertFalse(activity.isFinishing());

        assertFalse(client.shouldOverrideUrlLoading(webView, MAIN + "/success"));
        assertEquals(WebViewFormActivity.FormState.SUCCESS, activity.state);
        assertEquals(activity.getString(R.string.close), main.getText().toString());
        // On success the same button closes the screen rather than retrying.
        main.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLinksAreBlockedInTheFormButFollowedInTheLinksView() {
        TalrerelWebView formView = form().findViewById(R.id.webview);
        // True means the client swallows the URL, so the form cannot navigate to a foreign host;
        // its own URL on the next line is allowed through.
        assertTrue(formView.getClient().shouldOverrideUrlLoading(formView, "https://elsewhere.example/"));
        assertFalse(formView.getClient().shouldOverrideUrlLoading(formView, MAIN + "?project=7"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewClassicActivity.class)
                .putExtra(WebViewClassicActivity.TITLE_KEY, "About")
                .putExtra(WebViewClassicActivity.URL_KEY, "https://about.example/");
        WebViewClassicActivity links = Robolectric.buildActivity(WebViewClassicActivity.class, intent).setup().get();
        assertEquals("https://about.example/", shadowOf(links.webView).getLastLoadedUrl());
        // The links view returns false even for a foreign host, so every link loads.
        assertFalse(links.webView.getClient().shouldOverrideUrlLoading(links.webView, "https://elsewhere.example/"));
    }

    @Test
    public void onlyTheFinishOfTheLastStartedPageEndsLoading() {
        WebViewFormActivity activity = form();
        TalrerelWebView webView = activity.findViewById(R.id.webview);
        TalrerelWebView.LoadingWebViewClient client = webView.getClient();
        client.onPageStarted(webView, MAIN + "?project=7", null);
        // A second page starts before the first finishes; the finish of the older page on the next
        // line must not end loading.
        client.onPageStarted(webView, MAIN + "/step2", null);
        client.onPageFinished(webView, MAIN + "?project=7");
        assertTrue(client.isLoading());
        // A failure while loading: retry stays off until the page is loaded.
        client.shouldOverrideUrlLoading(webView, MAIN + "/failure");
        assertFalse(((TalrerelButton) activity.findViewById(R.id.webviewform_button_main_button)).isEnabled());
        client.onPageFinished(webView, MAIN + "/step2");
        assertFalse(client.isLoading());
        assertTrue(((TalrerelButton) activity.findViewById(R.id.webviewform_button_main_button)).isEnabled());
    }
}
