/*
 * Reads the current screenshot mode option for a context and returns its integer value.
 */
package app.listeners

import android.content.Context
import app.screenshot.ScreenshotModeSetting

internal object ContextPreferencesGetter : Function1<Context, Int> {

    override fun invoke(ctx: Context): Int =
        ScreenshotModeSetting.currentOption(ctx).value
}
