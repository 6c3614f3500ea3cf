package app.ui

import android.view.View
import android.widget.AdapterView
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant

/**
 * [AdapterView.OnItemSelectedListener] to handle selections on an adapter for a furniture's variants.
 * It will set the new variant to the [furnitureView] you give it.
 * It also lets you define a task to run after the view updates.
 */
class VariantSelectionListener(
    private val variants: List<FurnitureVariant>,
    private val furnitureView: ConfigurationViewFurniture,
    private val onSelected: () -> Unit
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A position outside the list leaves the variant unchanged, but onSelected still runs.
        if (variants.size > position) {
            furnitureView.selectVariant(variants[position])
        }
        onSelected()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // Don't need to handle this.
    }
}
