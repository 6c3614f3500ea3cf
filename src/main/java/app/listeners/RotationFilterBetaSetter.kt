/*
 * Stores a new rotation filter beta value in the app parameters, then asks the settings controller
 * to refresh its items.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

class RotationFilterBetaSetter(private val owner: SettingsController) : (Context, Double) -> Unit {
    override operator fun invoke(ctx: Context, value: Double) {
        AppParameters.setFloat(ctx, value, "ROTATION_FILTER_BETA")
        owner.notifyItemsChanged()
    }
}
