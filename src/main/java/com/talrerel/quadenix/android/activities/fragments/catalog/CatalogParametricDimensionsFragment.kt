package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.gridlayout.widget.GridLayout
import app.catalog.ui.DepthHeightAnimator
import app.catalog.ui.ParametricDimensionInputBinder
import app.catalog.ui.ParametricRadioBinder
import app.catalog.ui.ParametricTextBinder
import app.ui.AnimationMode
import app.ui.getFragmentString
import com.google.android.material.textfield.TextInputLayout
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues.Dimension
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.android.util.views.DecimalEditText
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import java.math.BigDecimal

/**
 * The first parametric step: the width, height and depth of the furniture. Next to an existing
 * configuration its height is kept, and the depth can be linked to it (then taken from it too).
 */
class CatalogParametricDimensionsFragment :
    CatalogParametricBaseFragment<CatalogParametricDimensionsFragment.DimensionsViewHolder>() {

    /** Whether the depth follows the configuration the step starts from. */
    private var linked = false

    /** The configuration the dimensions apply to. */
    val configurationHolder: CatalogItem.ConfigurationPair
        get() = catalogItem.configurationPair!!

    class DimensionsViewHolder(view: View) : CatalogParametricViewHolder(view) {
        val grid: GridLayout by lazy { findView(R.id.fragment_parametric_itemcount_grid) as GridLayout }

        /** The link choice, once its row is in the grid. */
        val radioGroup: RadioGroup
            get() = findView<View>(R.id.fragment_parametric_radio_no).parent as RadioGroup

        val inputs = HashMap<Dimension, DimensionInput>()

        override fun clear() = inputs.clear()
    }

    /** The input of one dimension, filled with its value in the configuration. */
    class DimensionInput(
        val view: View,
        val layout: TextInputLayout,
        val input: DecimalEditText,
        val dimension: Dimension,
        configuration: Configuration,
        linked: Boolean,
    ) {
        val hint: String = formatter.getLabel(view.context, dimension)

        init {
            input.setText(formatter.getValue(dimension, configuration, linked).stripTrailingZeros().toPlainString())
        }

        /** The typed value, null when blank. */
        val value: BigDecimal?
            get() = input.text?.toString()?.trim()?.replace(',', '.')?.toBigDecimalOrNull()

        companion object {
            val formatter = Formatter()
        }

        /** The labels and values of the dimensions. */
        class Formatter {
            fun getLabel(context: Context, dimension: Dimension): String = context.getString(
                when (dimension) {
                    Dimension.WIDTH -> R.string.width
                    Dimension.HEIGHT -> R.string.height
                    Dimension.DEPTH -> R.string.depth
                }
            )

            /**
             * The dimension of the configuration when it has its parametric values and the step is
             * linked to it (the height always is), else the catalog's default.
             */
            fun getValue(dimension: Dimension, configuration: Configuration, linked: Boolean): BigDecimal {
                val information = configuration.parametricInformation()
                if (information != null && (linked || dimension == Dimension.HEIGHT)) {
                    return BigDecimal(
                        when (dimension) {
                            Dimension.WIDTH -> information.width
                            Dimension.HEIGHT -> information.height
                            Dimension.DEPTH -> information.depth
                        }.toString()
                    )
                }
                val defaults = configuration.requireCatalog().parametricConfiguration()
                return when (dimension) {
                    Dimension.WIDTH -> defaults.widthDefault
                    Dimension.HEIGHT -> defaults.heightDefault
                    Dimension.DEPTH -> defaults.depthDefault
                }
            }
        }
    }

    override fun createViewHolder(root: View): CatalogParametricViewHolder = DimensionsViewHolder(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Next to a configuration, the height is kept and the depth may be linked to it.
        val nextToConfiguration = configurationHolder.configuration?.parametricInformation() != null
        if (nextToConfiguration) withView(ParametricRadioBinder(inflater, this))
        withView(ParametricDimensionInputBinder(inflater, Dimension.WIDTH, this))
        if (nextToConfiguration) {
            withView(ParametricTextBinder(inflater, this))
        } else {
            withView(ParametricDimensionInputBinder(inflater, Dimension.HEIGHT, this))
        }
        withView(ParametricDimensionInputBinder(inflater, Dimension.DEPTH, this))
        withView(DepthHeightAnimator(linked, AnimationMode.INSTANT))
        return view
    }

    override fun layoutId(): Int = R.layout.fragment_parametric_itemcount

    override fun title(): String = getFragmentString(R.string.dimensions)

    override fun actionLabel(): String = getFragmentString(R.string.next)

    override fun valueKeys(): Array<ParametricValues.Key> = arrayOf()

    override fun dimensions(): Array<Dimension> = Dimension.values()

    /** Writes the typed dimensions, and those taken from the configuration, into the values. */
    override fun bindListeners() {
        val values = presenter!!.parametricState.data()
        val configuration = configurationHolder.configuration!!
        withView {
            for (dimension in dimensions()) {
                val typed = if (dimension == Dimension.DEPTH && linked) null else it.inputs[dimension]?.value
                values[dimension] = typed ?: DimensionInput.formatter.getValue(dimension, configuration, linked)
            }
        }
    }

    /** The dimensions are set; the validate button hands the step on to the item count. */
    override fun onSelectionChanged(values: MutableSet<Double>?, keys: MutableSet<String>?) = Unit

    /** Dimensions not set yet take the configuration's, or the catalog's defaults. */
    override fun loadData() {
        val values = presenter!!.parametricState.data()
        val configuration = configurationHolder.configuration ?: return
        for (dimension in dimensions()) {
            if (values[dimension] == null) values[dimension] = DimensionInput.formatter.getValue(dimension, configuration, linked)
        }
    }

    companion object {
        @JvmStatic
        fun isLinked(fragment: CatalogParametricDimensionsFragment): Boolean = fragment.linked

        /** Links the depth to the configuration or not; its input folds away while linked. */
        @JvmStatic
        fun setLinked(fragment: CatalogParametricDimensionsFragment, linked: Boolean) {
            fragment.linked = linked
            fragment.withView(DepthHeightAnimator(linked, AnimationMode.ANIMATE))
        }
    }
}
