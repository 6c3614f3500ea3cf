package app.text

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import java.util.Locale

/** The text as a field label: followed by the app's colon, e.g. "Quantity:". */
fun String.toLabel(): String = this + Model.instance().text(Strings.COLON)

/** The label shown above a field: capitalized, then followed by the colon. */
fun String.toDisplayLabel(): String = capitalized.toLabel()

val String.asLabel: String
    get() = toLabel()

/** The text with its first letter in upper case. */
val String.capitalized: String
    get() = replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
