package sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.api.SpiConnector;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.talrerel.quadenix.android.activities.WebViewFormActivity;
import com.talrerel.quadenix.android.activities.fragments.WebViewCart;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.util.views.TalrerelWebView;
import dialog.ProcessingDialog;
import dialogs.PhoneAndStoreDialog;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import standin.server.RestStandIn;
import tour.Tour;

/**
 * The cart's send button in each share mode other than the flavour's MAIL: the flavour's
 * sender_style_value is switched by the test, as another flavour sets it.
 */
@Config(shadows = {SendModesJobTest.SenderStyle.class, SendModesJobTest.PdfWriter.class, SendModesJobTest.Printing.class, SendModesJobTest.WebEngine.class})
public class SendModesJobTest extends Tour {

    /** The device's PDF writer (Robolectric has none): pages drawn on bitmaps, the file naming its page count. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * Counts the finishPage calls; writeTo puts the count into the file.
         */
        private int pages;

        /**
         * Empty, so the real PdfDocument constructor is not run.
         */
        @Implementation
        protected void __constructor__() {}

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // Each page draws on a new ARGB_8888 bitmap the size of the page. ReflectionHelpers
            // calls the Page constructor with that canvas and the page info.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages++;
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Writes a short text that begins with "%PDF", which the mail test checks; two
            // finished pages give "%2 page(s)".
            out.write(("%PDF-1.4\n%" + pages + " page(s)\n%%EOF\n").getBytes("US-ASCII"));
        }

        @Implementation
        protected void close() {}
    }

    /** The resources with another sender_style_value (when style is set). */
    @Implements(Resources.class)
    public static class SenderStyle extends ShadowResources {
        /**
         * Static, so the test can set it from outside; null leaves every resource value unchanged.
         */
        static Integer style;
        @RealObject Resources real;

        @Implementation
        protected int getInteger(int id) {
            // Only the sender_style_value id is replaced, and only while a style is set.
            if (id == R.integer.sender_style_value && style != null) return style;
            // The @Direct reflector calls the real Resources.getInteger, bypassing this shadow, so
            // the call does not come back here.
            return reflector(Direct_.class, real).getInteger(id);
        }

        @ForType(Resources.class)
        interface Direct_ {
            @Direct int getInteger(int id);
        }
    }

    /** The device's printing: the job handed to it. */
    @Implements(PrintManager.class)
    public static class Printing {
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Records the job name, which the print test compares with app_name, and returns no
            // job.
            job = name;
            return null;
        }
    }

    /** The web engine: the last web view given a document, whose loading the test finishes. */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {
        static WebView last;
        @RealObject WebView view;

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            // Calling super keeps ShadowWebView's record, read through getLastLoadDataWithBaseURL,
            // before the view is remembered.
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
            last = view;
        }
    }

    private final FakeFtpServer ftp = new FakeFtpServer();
    private final UnixFakeFileSystem ftpFiles = new UnixFakeFileSystem();

    /** The store's FTP server for WIN quotes: the quote user's account, in-process on this machine. */
    @Before
    public void startFtpServer() throws InterruptedException {
        // Port 0 lets the system choose a free port, which is read back once the server has
        // started.
        ftp.setServerControlPort(0);
        // The account's home directory must exist in the fake file system, so it is added before
        // start.
        ftp.addUserAccount(new UserAccount("cb03", "devis-ws", "/quotes"));
        ftpFiles.add(new DirectoryEntry("/quotes"));
        ftp.setFileSystem(ftpFiles);
        ftp.start();
        // Waits at most 100 × 20 ms = 2 s for the server to report it has started.
        for (int i = 0; i < 100 && !ftp.isStarted(); i++) Thread.sleep(20);
        RestStandIn.ftpServer = "ftp://127.0.0.1:" + ftp.getServerControlPort();
    }

    /** The SPI server's setting points at the stand-in's SPI server. */
    @Before
    public void spiServer() {
        // commit writes synchronously, so the setting is in place before the cart reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SpiConnector.SPI_BASE_URL_KEY, RestStandIn.baseUrl() + "spi/").commit();
    }

    @Before
    public void onWifi() {
        onUnmeteredNetwork(app);
    }

    @After
    public void flavourStyle() {
        // The shadows' statics outlive a test, so they are reset here along with the FTP server
        // and its address.
        SenderStyle.style = null;
        Printing.job = null;
        WebEngine.last = null;
        ftp.stop();
        RestStandIn.ftpServer = "";
    }

    /** Taps the cart's send button in the share mode given by this sender style. */
    private void send(int style) throws Exception {
        // The style id is not sender_style_value, so this read goes to the real resources. The
        // shadow then returns that value for sender_style_value.
        SenderStyle.style = app.getResources().getInteger(style);
        activity.findViewById(R.id.fragment_cart_button_send).performClick();
        // Gives the click time to show its dialog or start its activity before the test looks.
        idle(1500);
    }

    // Returns the first fragment of the given type, or null when none is shown.
    private Fragment shown(Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        return null;
    }

    private static void press(DialogFragment dialog, String label) throws InterruptedException {
        // Clicks every button whose text equals the label; contentEquals compares against the
        // CharSequence text.
        for (Button button : all(dialog.getDialog().getWindow().getDecorView(), Button.class)) {
            if (label.contentEquals(button.getText())) button.performClick();
        }
        idle(1500);
    }

    @Test
    public void quoteFormMailsTheStoreTypedAndConnectorsSendTheQuote() throws Exception {
        openCartWithTwoSofas("devis", "devis3000");
        // QUOTE_FORM: the form left empty sends to the flavour's address, a typed store gets the mail.
        send(R.integer.sender_style_quote_form);
        // The form is left empty, so the mail goes to the flavour's address.
        press((PhoneAndStoreDialog) shown(PhoneAndStoreDialog.class), "Send");
        // getNextStartedActivity consumes the intent, so the next call sees only the second mail.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"quotes@casabianca.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        send(R.integer.sender_style_quote_form);
        PhoneAndStoreDialog form = (PhoneAndStoreDialog) shown(PhoneAndStoreDialog.class);
        List<EditText> fields = all(form.getDialog().getWindow().getDecorView(), EditText.class);
        // The store's address goes into the second-to-last text field of the form.
        fields.get(fields.size() - 2).setText("lyon@casabianca.test");
        press(form, "Send");
        mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"lyon@casabianca.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Canapé Riviera 3 places"));

        // ECOLIX_QUOTE: the quote goes to the server with the user's quote server, its number is shown.
        send(R.integer.sender_style_ecolix);
        ProcessingDialog quote = (ProcessingDialog) shown(ProcessingDialog.class);
        quote.getDialog().findViewById(R.id.dialog_processing_confirm_positive).performClick();
        assertTrue(waitFor(() -> quote.getState() != ProcessingDialog.ProcessingState.PROCESSING, 30));
        assertEquals(ProcessingDialog.ProcessingState.RESULTS, quote.getState());
        List<String> quotes = RestStandIn.quotes();
        assertTrue(quote.getResultMessage(), quote.getResultMessage().endsWith("<b> " + quotes.size() + "</b>"));
        String sent = quotes.get(quotes.size() - 1);
        assertTrue(sent, sent.contains("\"store_code\":\"CB03\"") && sent.contains("Canapé Riviera 2 places")
                && sent.contains("Canapé Riviera 3 places"));
        quote.getDialog().findViewById(R.id.dialog_processing_result_button_confirm).performClick();
        idle(1000);

        // WIN_FORM: after the form, the quote file is uploaded to the user's FTP server.
        send(R.integer.sender_style_win_form);
        press((PhoneAndStoreDialog) shown(PhoneAndStoreDialog.class), "Send");
        ProcessingDialog upload = (ProcessingDialog) shown(ProcessingDialog.class);
        assertTrue(waitFor(() -> upload.getState() != ProcessingDialog.ProcessingState.PROCESSING, 30));
        assertEquals(upload.getResultMessage(), ProcessingDialog.ProcessingState.RESULTS, upload.getState());
        // This test uploads once, so exactly one file is in the quote user's directory.
        List<?> uploaded = ftpFiles.listNames("/quotes");
        assertEquals(1, uploaded.size());
        FileEntry file = (FileEntry) ftpFiles.getEntry("/quotes/" + uploaded.get(0));
        String quoteFile = new String(org.apache.commons.io.IOUtils.toByteArray(file.createInputStream()), "UTF-8");
        // The file is read as UTF-8 and must hold a semicolon-separated line for each sofa.
        assertTrue(quoteFile, quoteFile.contains("F001;Canapé Riviera 2 places;1;") && quoteFile.contains("F002;Canapé Riviera 3 places;1;"));
        upload.getDialog().findViewById(R.id.dialog_processing_result_button_dismiss).performClick();
        idle(1000);

        // SPI_FORM: after the form, the project is created on the SPI server and its page opened.
        send(R.integer.sender_style_spi_form);
        PhoneAndStoreDialog spiForm = (PhoneAndStoreDialog) shown(PhoneAndStoreDialog.class);
        // The first text field of the form takes the project's name.
        all(spiForm.getDialog().getWindow().getDecorView(), EditText.class).get(0).setText("Salon Martin");
        press(spiForm, "Send");
        // peekNextStartedActivity only looks, so the intent is still there for
        // getNextStartedActivity below.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        List<String> projects = RestStandIn.spiProjects();
        String link = opened.getDataString();
        assertTrue(link, link.startsWith(RestStandIn.baseUrl() + "spi/?mode=openProject&authClientId=1&authToken=")
                && link.endsWith("&projectID=" + projects.size()));
        String project = projects.get(projects.size() - 1);
        assertTrue(project, project.contains("Salon Martin") && project.contains("Canapé Riviera 2 places")
                && project.contains("Canapé Riviera 3 places"));
    }

    /** The web view of the WebViewCart shown: the page it loads, then its script once the page is loaded. */
    private String[] webCart() {
        WebViewCart cart = (WebViewCart) shown(WebViewCart.class);
        TalrerelWebView web = cart.requireView().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The web engine's part: the page starts and finishes loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Closes the WebViewCart so it is no longer shown when the next send runs.
        WebViewCart.Companion.closeFragment((FragmentActivity) activity);
        return new String[] {url, shadowOf(web).getLastEvaluatedJavascript()};
    }

    @Test
    public void pdfAndWebModesSendTheCart() throws Exception {
        openCartWithTwoSofas("devis", "devis3000");
        // MAIL_WITH_PDF: the mail has the cart's document attached as a PDF.
        send(R.integer.sender_style_mail_pdf);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // A single stream extra means one file is attached.
        assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The attached PDF is written under the cache directory's "pdf" folder, and the fake
        // writer's content starts with "%PDF".
        File[] pdfs = new File(app.getCacheDir(), "pdf").listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdfs[0].toPath()), "US-ASCII").startsWith("%PDF"));
        // PRINT: the cart's document laid out in a web view, then handed to the device's printing.
        send(R.integer.sender_style_print);
        assertTrue(shadowOf(WebEngine.last).getLastLoadDataWithBaseURL().data.contains("Canapé Riviera 3 places"));
        // Finishing the page hands the laid-out document to printing, which records the app's name
        // as the job.
        shadowOf(WebEngine.last).getWebViewClient().onPageFinished(WebEngine.last, null);
        assertEquals(app.getString(R.string.app_name), Printing.job);
        // WEBVIEW_JS_CART: the catalogue's cart page, handed the products by its script function.
        send(R.integer.sender_style_webview_js_cart);
        String[] page = webCart();
        assertEquals(RestStandIn.baseUrl() + "cart", page[0]);
        assertTrue(page[1], page[1].startsWith("javascript:sendCart(") && page[1].contains("Canapé Riviera 2 places")
                && page[1].contains("Canapé Riviera 3 places"));
        idle(1000);
        // WEBVIEW_JS_FORM: the flavour's form page and its function.
        send(R.integer.sender_style_webview_js_form);
        page = webCart();
        assertEquals(app.getString(R.string.web_form_js_link), page[0]);
        assertTrue(page[1], page[1].startsWith("javascript:sendForm(") && page[1].contains("Canapé Riviera 3 places"));
        idle(1000);
        // WEBVIEW_URL_PARAMETERS_FORM: one product's form, its reference in the form page's address.
        activity.findViewById(R.id.item_cart_button_remove).performClick();
        idle(500);
        DialogFragment confirm = (DialogFragment) shown(DialogFragment.class);
        press(confirm, "Delete");
        send(R.integer.sender_style_webview_url_parameters_form);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewFormActivity.class.getName(), form.getComponent().getClassName());
        // The form intent is launched and the activity field is replaced, so the web view is
        // looked up in the form activity.
        activity = launch(form);
        TalrerelWebView web = activity.findViewById(R.id.webview);
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The name is URL-encoded: é becomes %C3%A9 in UTF-8 and spaces become +.
        assertTrue(url, url.startsWith(app.getString(R.string.sender_webview_main_url) + "?product_ref=")
                && url.contains("Canap%C3%A9+Riviera+3+places"));
    }
}
