/*
 * Reads the CONFIGURATION_MAX_COUNT integer preference for a context and widens it to Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object MaxCountReader : Function1<Context, Double> {
    override fun invoke(context: Context): Double =
        Preferences.getInt(context, "CONFIGURATION_MAX_COUNT").toDouble()
}
