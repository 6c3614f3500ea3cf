package app.listeners

import android.content.Context
import app.preferences.Preferences

/**
 * Reads the field of view factor FovFactorWriter stores under RALRALIX_FOV_FACTOR.
 */
object FovFactorReader : (Context) -> Double {
    override fun invoke(context: Context): Double = Preferences.getFloat(context, "RALRALIX_FOV_FACTOR").toDouble()
}
