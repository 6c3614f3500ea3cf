/*
 * Produces short display names for catalogs and categories and provides a colored clickable span
 * base. Both display-name helpers defer to resolveShortName.
 */
package app.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import kotlin.math.min

object NameFormatter {

    @JvmStatic
    fun catalogDisplayName(context: Context, catalog: Catalog): String {
        return resolveShortName(context, catalog.getName(), catalog.getShortName())
    }

    @JvmStatic
    fun categoryDisplayName(context: Context, category: Category): String {
        return resolveShortName(context, category.getName(), category.getShortName())
    }

    @JvmStatic
    fun resolveShortName(context: Context, fullName: String?, shortName: String?): String {
        if (shortName != null && shortName.isNotEmpty()) {
            return shortName
        }

        if (fullName == null || fullName.isEmpty()) return ""

        val maxLength = context.resources.getInteger(R.integer.short_name_max_length)
        var workName = fullName
        // Names within the max length are returned unchanged.
        if (workName.length > maxLength) {
            // shorten the string
            val shortenedLength = workName.indexOf(" ") // just cut off after the first word unless the word is too long
            // Cuts after the first word when that word fits, otherwise cuts to maxLength. With a
            // max length of 10, Table basse ronde becomes Table, while Extraordinaire chaise
            // (space at 14) becomes Extraordin. A leading space (index 0) or no space (-1) also
            // gets the hard cut.
            workName = if (1 <= shortenedLength && shortenedLength <= maxLength)
                workName.substring(0, shortenedLength)
            else
                workName.substring(0, min(maxLength, workName.length)) // cut to maxLength
        }
        return workName
    }

    abstract class ColoredClickableSpan(val color: Int) : ClickableSpan() {
        /**
         * The default link styling is applied first and only the text color is then replaced, so
         * the rest of the link styling stays.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color
        }
    }
}
