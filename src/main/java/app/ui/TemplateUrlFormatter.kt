/*
 * Fills placeholders in a form URL. [LOGIN] is always replaced with the current credentials mail.
 * Only when furniture is given are [MANUFACTURER], [PRODUCT] and [PRODUCT_REF] replaced with its
 * provider name, name and reference.
 */
package app.ui

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.server.Furniture

object TemplateUrlFormatter {
    fun resolveTemplate(formUrl: String, furniture: Furniture? = null): String {
        var formUrl = formUrl
        // A missing mail becomes an empty string, and so does a missing provider name below.
        if (formUrl.contains("[LOGIN]")) {
            formUrl = formUrl.replace(
                "[LOGIN]",
                Model.instance().text(Strings.CREDENTIALS_CURRENT_MAIL) ?: ""
            )
        }

        // Replace strings only if furniture is not null
        if (furniture != null) {
            if (formUrl.contains("[MANUFACTURER]")) {
                formUrl = formUrl.replace(
                    "[MANUFACTURER]",
                    furniture.providerName() ?: ""
                )
            }
            if (formUrl.contains("[PRODUCT]")) {
                formUrl = formUrl.replace(
                    "[PRODUCT]",
                    furniture.name()
                )
            }
            // "[PRODUCT]" is not a substring of "[PRODUCT_REF]", so the earlier replacement leaves
            // this placeholder intact.
            if (formUrl.contains("[PRODUCT_REF]")) {
                formUrl = formUrl.replace(
                    "[PRODUCT_REF]",
                    furniture.reference(false, true, false)
                )
            }
        }
        // With null furniture, those placeholders stay literal; for example, "x?p=[PRODUCT]" comes
        // back unchanged.
        return formUrl
    }
}
