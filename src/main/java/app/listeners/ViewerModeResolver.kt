/*
 * Maps the stored visualization mode to a spinner position. With AR supported, AR→1, VIEWER→2 and
 * other modes→0; without AR, VIEWER and AR both map to 1.
 */
package app.listeners

import android.content.Context
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import app.parameter.AppParameters.Helpers

class ViewerModeResolver(
  val arSupported: Boolean
) : (Context) -> Int {
  override fun invoke(context: Context) = when (Helpers.getVisualizationMode(context)) {
    Mode3d.VIEWER -> if (arSupported) 2 else 1
    Mode3d.AR -> 1
    else -> 0
  }
}
