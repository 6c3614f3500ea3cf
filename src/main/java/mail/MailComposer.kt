package mail

import android.app.Activity
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrerel.quadenix.android.casabianca.R
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the printable document of a send (HTML) into a PDF attached to the mail, or hands it to
 * the device's printing.
 */
class MailComposer(private val activity: Activity, private val pdfFile: File? = null) {

    /** Writes the document as an A4 PDF into pdfFile, then gives the file to onPdf. */
    fun send(document: String, onPdf: (File) -> Unit) {
        val file = pdfFile ?: throw IllegalStateException("No PDF file to write")
        val text = Html.fromHtml(document, Html.FROM_HTML_MODE_LEGACY)
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { textSize = TEXT_SIZE }
        val width = PAGE_WIDTH - 2 * MARGIN
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()
        val pdf = PdfDocument()
        try {
            // The text is cut between lines, page after page.
            var line = 0
            var pageNumber = 1
            while (line < layout.lineCount) {
                val top = layout.getLineTop(line)
                var last = line
                while (last + 1 < layout.lineCount && layout.getLineBottom(last + 1) - top <= PAGE_HEIGHT - 2 * MARGIN) last++
                val page = pdf.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create())
                val canvas = page.canvas
                canvas.save()
                canvas.translate(MARGIN.toFloat(), (MARGIN - top).toFloat())
                canvas.clipRect(0, top, width, layout.getLineBottom(last))
                layout.draw(canvas)
                canvas.restore()
                pdf.finishPage(page)
                line = last + 1
            }
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { pdf.writeTo(it) }
        } finally {
            pdf.close()
        }
        onPdf(file)
    }

    /** Opens the device's print dialog on the document once it is laid out. */
    fun print(document: String) {
        val webView = WebView(activity)
        printWebView = webView
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                val manager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val jobName = activity.getString(R.string.app_name)
                manager.print(jobName, view.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
                printWebView = null
            }
        }
        webView.loadDataWithBaseURL(null, document, "text/html", "UTF-8", null)
    }

    private companion object {
        // Holds the view being printed until its page has loaded: callers keep no composer, so
        // only this reference keeps the view from being collected.
        var printWebView: WebView? = null

        // A4 at 72 points per inch.
        const val PAGE_WIDTH = 595
        const val PAGE_HEIGHT = 842
        const val MARGIN = 40
        const val TEXT_SIZE = 11f
    }
}
