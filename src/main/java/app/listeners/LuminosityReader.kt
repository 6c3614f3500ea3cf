/*
 * Reads the stored luminosity preference as a float and widens it to Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object LuminosityReader : (Context) -> Double {
    override operator fun invoke(ctx: Context): Double {
        return Preferences.getFloat(ctx, "LUMINOSITY_VALUE").toDouble()
    }
}
