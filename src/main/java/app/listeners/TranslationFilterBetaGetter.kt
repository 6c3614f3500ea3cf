/*
 * Reads the TRANSLATION_FILTER_BETA parameter for a context as a Double.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

object TranslationFilterBetaGetter : Function1<Context, Double> {

    override fun invoke(ctx: Context): Double =
        AppParameters.getDouble(ctx, "TRANSLATION_FILTER_BETA")
}
