package app.text

import java.util.Locale

/** A title as shown in a banner: its first letter in upper case, the rest as given. */
fun formatTitle(title: String): String =
    title.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
