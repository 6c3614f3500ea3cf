/*
 * Stores each new rotation filter value as a float app parameter, then tells the controller its
 * items changed.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

internal class RotationFilterCallback(private val controller: SettingsController) :
    (Context, Double) -> Unit {
    override operator fun invoke(
        context: Context, value: Double,
    ) {
        AppParameters.Helpers.setFloat(context, value, "ROTATION_FILTER_DCUTOFF")
        controller.notifyItemsChanged()
    }
}
