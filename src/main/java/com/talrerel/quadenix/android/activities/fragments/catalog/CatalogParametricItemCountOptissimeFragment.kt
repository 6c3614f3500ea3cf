/*
 * Lets the user pick between two door layouts, shown as two radio buttons: one built on the
 * configuration's minimum Optissime door size and one on its maximum. onCreateView labels both
 * buttons with their door count and size, then checks the minimum one. A button's door count comes
 * from ParametricConfiguration.optissimeNumberOfDoorsFor, given that button's door size and the
 * width in the parametric state, so the width must be set before the view is built. bindListeners
 * copies the checked button's count and size into ITEM_COUNT and ITEM_WIDTH. loadData fetches the
 * category's displayable furniture and sets the message view to no content or error.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import accessories.FurnitureLoader as FurnitureDao
import app.datalayer.DataLayerRegistry
import app.furniture.FurnitureSelector
import app.ui.getFragmentString
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ParametricConfiguration
import views.MessageView
import java.math.BigDecimal

class CatalogParametricItemCountOptissimeFragment : CatalogParametricBaseFragment<CatalogParametricItemCountOptissimeFragment.OptissimeViewHolder>() {

    /** Takes the furniture found for the chosen door count, when the host set one. */
    @JvmField
    var furnitureSelector: FurnitureSelector? = null

    // {{{ Overrides

    override fun onSelectionChanged(values: MutableSet<Double>?, keys: MutableSet<String>?) {

    }

    /**
     * Finds the radio group and its two buttons lazily; each cast throws ClassCastException if the
     * view found is of another type.
     */
    class OptissimeViewHolder(view: View) : CatalogParametricViewHolder(view) {

        val radioGroup: RadioGroup
            get() = radioGroupLazy.value

        override fun restore(bundle: Bundle?) {

        }

        val radioGroupLazy = lazy {
            findView(R.id.fragment_parametric_optissime_radiogroup) as RadioGroup
        }

        val minRadioLazy = lazy {
            findView(R.id.fragment_parametric_optissime_radio_min) as AppCompatRadioButton
        }

        val maxRadioLazy = lazy {
            findView(R.id.fragment_parametric_optissime_radio_max) as AppCompatRadioButton
        }

    }

    override fun createViewHolder(root: View): CatalogParametricViewHolder {
        return OptissimeViewHolder(root)
    }

    override fun bindListeners() {
        withView {
            // With nothing checked, checkedRadioButtonId is -1 and findViewById returns null, so
            // null is written for both keys below.
            val selectedRadioButton: RadioButton? =
                it.radioGroup.findViewById<RadioButton>(it.radioGroup.checkedRadioButtonId)

            // toInt drops the fraction of the door size: 60.5 becomes 60.
            val selectedDimensions = selectedRadioButton?.let { button -> doorSizeOf(button).toInt() }

            val selectedItemCount = selectedRadioButton?.let { button -> doorCountOf(button) }
            // Both values come from the same button, as checked at the moment this runs.
            presenter!!.parametricState.data()[ParametricValues.Key.ITEM_COUNT] = selectedItemCount
            presenter!!.parametricState.data()[ParametricValues.Key.ITEM_WIDTH] = selectedDimensions
        }
    }

    override fun layoutId(): Int = R.layout.fragment_parametric_optissimeitemcount

    override fun dimensions(): Array<ParametricValues.Dimension> {
        return arrayOf()
    }

    override fun valueKeys(): Array<ParametricValues.Key> {
        return arrayOf(ParametricValues.Key.ITEM_COUNT, ParametricValues.Key.ITEM_WIDTH)
    }

    override fun loadData() {
        // Registered under one fixed key in subscriptions, so each call of loadData uses the same
        // entry.
        subscriptions.replace("optissime_furniture") {
            // The category must be set or !! throws; toList waits for the whole stream and hands
            // one list, or the error, to a single callback.
            DataLayerRegistry.furnitures
                .streamFurnituresByCategory(
                    catalogItem.category!!,
                    null,
                    FurnitureDao.DisplayableFilter.ONLY_DISPLAYABLE,
                    FurnitureDao.RoomInclusion.EXCLUDE_ROOMS
                )
                .toList()
                .subscribe(this::onOptissimeDoorsReceived, this::onOptissimeProductsError)
        }
    }

    override fun actionLabel(): String {
        return getFragmentString(R.string.display_in_3d)
    }

    /** }}} */

    override fun title(): String {
        return getFragmentString(R.string.doors_count)
    }

    /**
     * Sets up the texts of the two radio buttons and checks the minimum one.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        val view = super.onCreateView(inflater, parent, bundle)

        withView {
            setButtonText(it.minRadioLazy.value)
            setButtonText(it.maxRadioLazy.value)
            // Checking the minimum button leaves bindListeners a checked button to read.
            it.radioGroup.check(it.minRadioLazy.value.id)
        }

        return view
    }

    /** {{{ Accessors */

    /** {{{ Dimensions */

    /** Door size for the given radio button. */
    fun doorSizeOf(radioButton: RadioButton): BigDecimal = when (radioButton.id) {
        // Only the two radio ids are mapped; any other button throws IllegalArgumentException.
        R.id.fragment_parametric_optissime_radio_min -> {
            catalogItem.parametricConfiguration!!.optissimeDoorSizeMin
        }
        R.id.fragment_parametric_optissime_radio_max -> {
            catalogItem.parametricConfiguration!!.optissimeDoorSizeMax
        }
        else -> {
            throw IllegalArgumentException("Unsupported radio button id !")
        }
    }

    /**  Item count for the given button. */
    fun doorCountOf(radioButton: RadioButton): Int {
        val doorSize: BigDecimal = doorSizeOf(radioButton)
        // The count follows the width at call time; the labels are set only in onCreateView, so a
        // width changed later does not show in their text.
        val width = presenter!!.parametricState.data()[ParametricValues.Dimension.WIDTH]!!

        return ParametricConfiguration.optissimeNumberOfDoorsFor(doorSize, width)
    }

    /** }}} */

    private fun setButtonText(button: RadioButton) {
        // The size shown in the label is truncated the same way as the value stored in ITEM_WIDTH.
        button.text = getFragmentString(
            R.string.sentence_optissime_doors,
            doorCountOf(button),
            doorSizeOf(button).toInt()
        )
    }

    private fun onOptissimeDoorsReceived(doors: List<Furniture>) {

        // Results that arrive while the fragment is being removed are ignored.
        if (!isRemoving) {

            if (doors.isEmpty()) {
                // If messageView is null, nothing is shown; a non-empty list leaves the message
                // view as it was.
                messageView?.setDisplayState(MessageView.DisplayState.NO_CONTENT)
            }
        }
    }

    private fun onOptissimeProductsError(error: Throwable) {
        // Unlike the success path, the error is shown without checking isRemoving.
        logException("Unable to load optissime products for configurator.", error)
        messageView?.setDisplayState(MessageView.DisplayState.ERROR)
    }

    /** }}} */


    companion object {
        /** The host that shows the fragment's errors; it must be attached. */
        @JvmStatic
        fun errorReporter(fragment: CatalogParametricItemCountOptissimeFragment) = fragment.errorReporter!!
    }
}
