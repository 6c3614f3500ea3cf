/*
 * Reads the rotation filter derivative cutoff parameter as a Double for the given context.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

object RotationFilterDcutoffReader : (Context) -> Double {
    override operator fun invoke(ctx: Context): Double {
        return AppParameters.getDouble(ctx, "ROTATION_FILTER_DCUTOFF")
    }
}
