/*
 * Reads the TRANSLATION_FILTER_DCUTOFF app parameter as a double for the given context.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters.Helpers

object TranslationCutoffReader : (Context) -> Double {
  override fun invoke(context: Context) = Helpers.getDouble(context,
      "TRANSLATION_FILTER_DCUTOFF")
}
