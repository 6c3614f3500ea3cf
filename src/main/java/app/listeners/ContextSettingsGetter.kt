/*
 * Reads the current secondary mode option for a context and returns its integer value.
 */
package app.listeners

import android.content.Context
import app.screenshot.SecondaryModeSetting

internal object ContextSettingsGetter : Function1<Context, Int> {

    override fun invoke(ctx: Context): Int =
        SecondaryModeSetting.currentOption(ctx).value
}
