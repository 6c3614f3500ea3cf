package app.listeners

import android.content.Context
import app.preferences.Preferences

object FovFactorWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        // Narrowed to Float, under the key FovFactorReader reads.
        Preferences.putFloat(context, "RALRALIX_FOV_FACTOR", value.toFloat())
    }
}
