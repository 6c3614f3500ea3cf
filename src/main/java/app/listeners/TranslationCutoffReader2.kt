/*
 * Reads the translation filter's minimum cutoff from AppParameters as a Double.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

object TranslationCutoffReader2 : (Context) -> Double {
    override fun invoke(context: Context): Double = AppParameters.getDouble(context, "TRANSLATION_FILTER_MINCUTOFF")
}
