/*
 * Reads, for a context, whether AppParameters reports any screen enabled.
 */
package app.listeners

import android.content.Context
import app.parameter.AppParameters

internal object ContextSettingReader : Function1<Context, Boolean> {
    override fun invoke(context: Context): Boolean = AppParameters.anyScreenEnabled(context)
}
