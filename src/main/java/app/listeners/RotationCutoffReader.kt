/*
 * Reads the ROTATION_FILTER_MINCUTOFF app parameter as a double for the given context.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters.Helpers

object RotationCutoffReader : (Context) -> Double {
  override fun invoke(context: Context) = Helpers.getDouble(context,
      "ROTATION_FILTER_MINCUTOFF")
}
