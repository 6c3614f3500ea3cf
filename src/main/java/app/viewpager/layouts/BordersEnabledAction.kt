/*
 * Reports whether the configurator menu borders are on by reading a boolean resource through the
 * layout's resources on each call.
 */
package app.viewpager.layouts

import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout

internal class BordersEnabledAction(
        private val layout: TalrerelButtonLayout
) : () -> Boolean {
    override fun invoke() = layout.resources.getBoolean(R.bool.configurator_menu_borders)
}
