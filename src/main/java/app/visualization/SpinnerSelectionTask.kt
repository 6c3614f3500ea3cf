package app.visualization

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant

/**
 * Posted once a variant spinner holds its variants and selection: from then on, picking another
 * variant selects it on the furniture and runs [callback]. The spinner's report of the selection
 * already shown is skipped. [kind] tells the lists apart (0: cart, 1: recap); both behave alike.
 */
class SpinnerSelectionTask(
    private val spinner: Spinner,
    private val variants: List<FurnitureVariant>,
    private val furniture: ConfigurationViewFurniture,
    private val callback: () -> Unit,
    private val kind: Int = 0,
) : Runnable {
    override fun run() {
        var shown = spinner.selectedItemPosition
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == shown || position !in variants.indices) return
                shown = position
                furniture.selectVariant(variants[position])
                callback()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }
}
