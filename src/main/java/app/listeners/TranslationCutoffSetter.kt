/*
 * Writes the translation filter's minimum cutoff through AppParameters, then tells the owner that
 * its items changed.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

/**
 * Set min cutoff
 */
class TranslationCutoffSetter(
    private val owner: SettingsController
) : (Context, Double) -> Unit {

    override fun invoke(context: Context, value: Double) {
        AppParameters.setFloat(context, value, "TRANSLATION_FILTER_MINCUTOFF")
        owner.notifyItemsChanged()
    }
}
