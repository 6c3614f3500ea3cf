package app.listeners

import android.content.Context
import app.preferences.Preferences
import com.talrerel.quadenix.android.casabianca.R

/**
 * Spinner position of the stored filter order among filter_order_values; an order that is not
 * listed shows the first entry.
 */
class FilterOrderGetter(private val controller: SettingsController) : (Context) -> Int {
    override fun invoke(context: Context): Int {
        val stored = Preferences.getInt(context, "FILTER_ORDER").toString()
        return controller.getStringArrayRes(R.array.filter_order_values).indexOf(stored).coerceAtLeast(0)
    }
}
