/*
 * Turns a string resource id into text, reading it through the given Context.
 */
package app.strings

import android.content.Context
import androidx.annotation.StringRes

interface StringResolver {

    fun resolveString(context: Context, @StringRes resId: Int): String
}
