/*
 * Stores a new value under the key that TranslationCutoffReader reads, then tells the settings
 * controller that its items changed.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters.Helpers

class TranslationCutoffSaver(val controller: SettingsController) : (Context, Double) -> Unit {
  override fun invoke(context: Context, value: Double) {
    Helpers.setFloat(context, value, "TRANSLATION_FILTER_DCUTOFF")
    controller.notifyItemsChanged()
  }
}
