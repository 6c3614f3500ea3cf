/*
 * Stores a new translation filter beta under TRANSLATION_FILTER_BETA and then calls
 * notifyItemsChanged on the settings owner.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

class TranslationFilterBetaSetter(private val owner: SettingsController) : Function2<Context, Double, Unit> {

    override fun invoke(ctx: Context, beta: Double) {
        AppParameters.setFloat(ctx, beta, "TRANSLATION_FILTER_BETA")
        owner.notifyItemsChanged()
    }
}
