/*
 * Switch callback that passes the new checked value to AppParameters.setAllScreens, using the
 * button's context.
 */
package app.listeners

import android.widget.CompoundButton
import app.parameter.AppParameters

object BooleanSettingListener : Function2<CompoundButton, Boolean, Unit> {
    override fun invoke(compoundButton: CompoundButton, value: Boolean) {
        AppParameters.setAllScreens(compoundButton.context, value)
    }
}
