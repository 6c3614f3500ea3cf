/*
 * Reports whether the model's controller has store mode enabled. The Context is not used.
 */
package app.listeners

import android.content.Context
import com.talrerel.quadenix.core.model.application.Model

object StoreModeEnabledCheck : (Context) -> Boolean {
    override fun invoke(c: Context): Boolean = Model.controller().isStoreModeEnabled
}
