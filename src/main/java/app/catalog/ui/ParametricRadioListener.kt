package app.catalog.ui

import android.widget.RadioGroup
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.casabianca.R as CatalogR

/** The yes/no radio of the dimensions step: "yes" links the dimensions, "no" frees them. */
class ParametricRadioListener(private val fragment: CatalogParametricDimensionsFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Only the "no" button has an id in the layout: any other checked button is "yes".
        CatalogParametricDimensionsFragment.setLinked(fragment, checkedId != -1 && checkedId != CatalogR.id.fragment_parametric_radio_no)
    }
}
