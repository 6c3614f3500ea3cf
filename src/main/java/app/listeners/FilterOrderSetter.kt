package app.listeners

import android.view.View
import android.widget.AdapterView
import app.preferences.Preferences
import com.talrerel.quadenix.android.casabianca.R

/**
 * Stores the filter order picked in the spinner (the value of filter_order_values at that
 * position), then redraws the filter rows.
 */
class FilterOrderSetter(private val controller: SettingsController) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val order = controller.getStringArrayRes(R.array.filter_order_values)[position].toInt()
        Preferences.putInt(parent.context, "FILTER_ORDER", order)
        controller.notifyItemsChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
