/*
 * Returns the stored integer preference RALRALIX_OUTPUT_WIDTH for a context, widened to a Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

internal object ScreenshotWidthGetter : Function1<Context, Double> {

    override fun invoke(ctx: Context): Double =
        Preferences.getInt(ctx, "RALRALIX_OUTPUT_WIDTH").toDouble()
}
