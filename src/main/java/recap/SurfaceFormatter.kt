package recap

import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import java.io.File

/**
 * Writes what is sent of a cart or a project: the mail (subject, body, attachments) and, for the
 * PDF and print styles, the printable document.
 */
interface SurfaceFormatter {

    /** How the mail is written. The HTML styles also give a printable document. */
    enum class Style(val isHtml: Boolean) {
        MAIL_CLASSIC(false),
        MAIL_USER_INFO_AFTER_INTRO(false),
        HTML(true),
        HTML_POLDEM(true),
        HTML_STRESSLESS(true),
    }

    /** CLASSIC lists every part of a product; PART_FAMILY lists each kind of part once, with its count. */
    enum class PartMode {
        CLASSIC,
        PART_FAMILY,
    }

    /** CLASSIC uses the app's subject; PRODUCT_NAMES names the products sent. */
    enum class SubjectMode {
        CLASSIC,
        PRODUCT_NAMES,
    }

    /**
     * A mail ready to send. recipient is the printable document (HTML) that is turned into a PDF
     * or printed; it is null for the plain mail styles.
     */
    class Payload(val subject: String, val body: String, val recipient: String?, val attachments: List<File>)

    /** What buildPayload writes: uriOf gives the address a mail can show a photo file by. */
    class PayloadParams(
        val style: Style,
        val partMode: PartMode,
        val subjectMode: SubjectMode,
        val uriOf: (File) -> String,
    ) {
        var showIntroText: Boolean = true
        var showEndText: Boolean = true
        var formResult: SenderFormResult? = null
    }

    fun buildPayload(recaps: List<ProjectRecapView>, params: PayloadParams): Payload

    /** The recaps grouped by project, the projects in the order they first appear. */
    fun buildRecapViews(recaps: List<ProjectRecapView>): List<RecapViewsByProject>
}
