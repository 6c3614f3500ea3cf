/*
 * Builds the send as one flat list of Line values in mail order, then renders that list once, as
 * plain text or as HTML depending on the style's isHtml flag. buildPayload drives the whole build.
 * It groups the recaps with buildRecapViews and has addConfiguration append each product's lines.
 * Model.instance() supplies every label and fixed text. For the HTML styles the same string serves
 * as both the mail body and the printable document, while the plain styles return no document.
 */
package recap

import android.text.TextUtils
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import com.talrerel.quadenix.core.model.objects.server.BasePart
import java.io.File

/**
 * Writes the mail of a send from the app's texts: the introduction, the form's answers, then for
 * each project its products with their reference, quantity, parts and price, the total, and the
 * courtesy text. The photos of the projects are attached.
 */
class SurfaceFormatterImpl : SurfaceFormatter {

    /**
     * Grouping by project id in a LinkedHashMap keeps the projects in first-appearance order and
     * each project's recaps in input order. For example, recaps of projects 7, 3 and 7 give two
     * groups: 7 with two recaps, then 3 with one. Each group takes its project object from its
     * first recap, and an empty list gives no groups.
     */
    override fun buildRecapViews(recaps: List<ProjectRecapView>): List<RecapViewsByProject> {
        val byProject = LinkedHashMap<Long, MutableList<ProjectRecapView>>()
        for (recap in recaps) byProject.getOrPut(recap.project().id()) { ArrayList() }.add(recap)
        return byProject.values.map { RecapViewsByProject(it[0].project(), it) }
    }

    override fun buildPayload(recaps: List<ProjectRecapView>, params: SurfaceFormatter.PayloadParams): SurfaceFormatter.Payload {
        val model = Model.instance()
        val subject = when (params.subjectMode) {
            SurfaceFormatter.SubjectMode.CLASSIC -> model.text(Strings.CART_EMAIL_SUBJECT)
            // Names are de-duplicated before joining, so names Sofa, Chair and Sofa give "Sofa,
            // Chair". With no recaps the joined string is empty and the app's own subject is used
            // instead.
            SurfaceFormatter.SubjectMode.PRODUCT_NAMES ->
                recaps.map { it.configuration.name() }.distinct().joinToString(", ")
                    .ifEmpty { model.text(Strings.CART_EMAIL_SUBJECT) }
        }
        val lines = ArrayList<Line>()
        if (params.showIntroText) lines.add(Line.Text(model.text(Strings.CART_EMAIL_INTRODUCTION)))
        // Answers that are null or blank are dropped, and a missing form result gives an empty
        // map, so no field lines are added.
        val form = params.formResult?.values().orEmpty().filterValues { !it.isNullOrBlank() }
        // MAIL_USER_INFO_AFTER_INTRO puts the form's answers right after the introduction, the
        // other styles at the end of the mail.
        val formLines = form.map { (field, value) -> Line.Field(field.key(), value) }
        if (params.style == SurfaceFormatter.Style.MAIL_USER_INFO_AFTER_INTRO) lines.addAll(formLines)
        val attachments = ArrayList<File>()
        for (group in buildRecapViews(recaps)) {
            lines.add(Line.Title(group.project().name()))
            // A photo is attached and shown only when the project has a path and a file exists
            // there. Otherwise the project gets just its title.
            group.project().photo()?.let { path ->
                File(path).takeIf { it.exists() }?.let {
                    attachments.add(it)
                    lines.add(Line.Photo(it))
                }
            }
            for (view in group.items()) addConfiguration(lines, view, params.partMode)
        }
        // The total is written only when there are recaps, and a blank total string adds no line.
        // Each recap is priced with its own quantity.
        if (recaps.isNotEmpty()) {
            val total = ConfigurationPrices.priceForCartTotal(recaps.map { Pair(it.quantity, it.configuration) })
            if (total.isNotBlank()) lines.add(Line.Field(model.text(Strings.CART_EMAIL_PRICE_TOTAL), total))
        }
        if (params.style != SurfaceFormatter.Style.MAIL_USER_INFO_AFTER_INTRO) lines.addAll(formLines)
        if (params.showEndText) lines.add(Line.Text(model.text(Strings.CART_EMAIL_COURTESY)))
        // Only the body differs between styles, and recipient is set exactly when the style is
        // HTML.
        val body = if (params.style.isHtml) html(lines, params) else text(lines)
        val document = if (params.style.isHtml) body else null
        return SurfaceFormatter.Payload(subject, body, document, attachments)
    }

    /**
     * Appends one product in this order: its name as a subtitle, its reference if non-empty, its
     * quantity, its accessories then its shades, and its indicative price when priceAsString
     * returns one.
     */
    private fun addConfiguration(lines: MutableList<Line>, view: ProjectRecapView, partMode: SurfaceFormatter.PartMode) {
        val model = Model.instance()
        val configuration: Configuration = view.configuration
        lines.add(Line.Subtitle(configuration.name()))
        if (configuration.reference().isNotEmpty()) lines.add(Line.Text(configuration.reference()))
        lines.add(Line.Field(model.text(Strings.CART_EMAIL_QUANTITY), view.quantity.toString()))
        val parts: List<BasePart<*, *>> = configuration.accessories().values.toList() + configuration.shades().values.toList()
        when (partMode) {
            SurfaceFormatter.PartMode.CLASSIC -> for (part in parts) {
                lines.add(Line.Item(if (part.reference().isNullOrEmpty()) part.name() else "${part.name()} (${part.reference()})"))
            }
            // Parts are grouped by name alone, so references are ignored. Three parts named
            // Cushion give "Cushion x3", and a single one gives just "Cushion".
            SurfaceFormatter.PartMode.PART_FAMILY -> for ((name, count) in parts.groupingBy { it.name() }.eachCount()) {
                lines.add(Line.Item(if (count > 1) "$name x$count" else name))
            }
        }
        ConfigurationPrices.priceAsString(configuration)?.let {
            lines.add(Line.Field(model.text(Strings.CART_EMAIL_PRICE_INDICATIVE), it))
        }
    }

    /**
     * Lines are joined by newlines, and titles and subtitles start with their own newline, which
     * leaves a blank line before them. Titles are uppercased, and fields read "label: value",
     * using the app's colon text. A photo line still yields an empty line.
     */
    private fun text(lines: List<Line>): String {
        val colon = Model.instance().text(Strings.COLON)
        return lines.joinToString("\n") {
            when (it) {
                is Line.Title -> "\n${it.text.uppercase()}"
                is Line.Subtitle -> "\n${it.text}"
                is Line.Field -> "${it.label}$colon ${it.value}"
                is Line.Item -> "- ${it.text}"
                is Line.Text -> it.text
                // The photos go as attachments of a plain mail.
                is Line.Photo -> ""
            }
        }
    }

    /**
     * Every text is passed through htmlEncode before it goes into a tag. The colon follows the
     * label inside the bold part.
     */
    private fun html(lines: List<Line>, params: SurfaceFormatter.PayloadParams): String {
        val colon = Model.instance().text(Strings.COLON)
        // The variants of the flavors only change the look of the titles.
        val titleStyle = when (params.style) {
            SurfaceFormatter.Style.HTML_POLDEM -> " style=\"color:#1d3557\""
            SurfaceFormatter.Style.HTML_STRESSLESS -> " style=\"font-weight:normal;letter-spacing:1px\""
            else -> ""
        }
        val body = StringBuilder("<html><body>")
        for (line in lines) {
            when (line) {
                is Line.Title -> body.append("<h2$titleStyle>").append(TextUtils.htmlEncode(line.text)).append("</h2>")
                is Line.Subtitle -> body.append("<h3$titleStyle>").append(TextUtils.htmlEncode(line.text)).append("</h3>")
                is Line.Field -> body.append("<p><b>").append(TextUtils.htmlEncode(line.label)).append(colon)
                    .append("</b> ").append(TextUtils.htmlEncode(line.value)).append("</p>")
                is Line.Item -> body.append("<p>&bull; ").append(TextUtils.htmlEncode(line.text)).append("</p>")
                is Line.Text -> body.append("<p>").append(TextUtils.htmlEncode(line.text)).append("</p>")
                is Line.Photo -> body.append("<p><img style=\"max-width:100%\" src=\"").append(params.uriOf(line.file)).append("\"/></p>")
            }
        }
        return body.append("</body></html>").toString()
    }

    /**
     * This is the neutral form of the mail that both text() and html() read. Because it is sealed,
     * both when expressions must cover every kind, so a new kind has to be rendered in both.
     */
    private sealed class Line {
        class Title(val text: String) : Line()
        class Subtitle(val text: String) : Line()
        class Field(val label: String, val value: String) : Line()
        class Item(val text: String) : Line()
        class Text(val text: String) : Line()
        class Photo(val file: File) : Line()
    }
}
