package app.visualization

import android.widget.Spinner
import app.ui.VariantSelectionListener
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant

/**
 * Posted once a variant spinner holds its variants and selection: from then on, picking another
 * variant selects it on the furniture and runs [callback] (the spinner's [VariantSelectionListener]).
 * [kind] tells the lists apart (0: cart, 1: recap); both behave alike.
 */
class SpinnerSelectionTask(
    private val spinner: Spinner,
    private val variants: List<FurnitureVariant>,
    private val furniture: ConfigurationViewFurniture,
    private val callback: () -> Unit,
    private val kind: Int = 0,
) : Runnable {
    override fun run() {
        spinner.onItemSelectedListener = VariantSelectionListener(variants, furniture, callback)
    }
}
