/*
 * Handles parametric catalogue item events by passing them to the CatalogController in presenter.
 * A selection maps the dimensions kind to its item count kind, records the matching ParametricType
 * in dataHolder, and selects the resulting items. An end action opens a datasheet, adds the item
 * to the cart, or selects the category's direct children. Both handlers do nothing unless the
 * controller is ready and its activity's state is not lost.
 */
package app.listeners

import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.enums.furniture.ParametricType

/**
 * presenter must be assigned before any item event arrives.
 */
class ParametricItemListener : ParametricData {
    /**
     * If an event arrives while this is null, the handlers throw NullPointerException through
     * presenter!!.
     */
    var presenter: CatalogController? = null

    val dataHolder = ParametricData.ParametricValues()

    /** Steps are handled once the catalogue's controller is ready. */
    val isActive: Boolean get() = presenter?.isReady == true

    override fun onItemSelected(origin: CatalogItem) {
        if (this.presenter!!.isReady && !this.presenter!!.baseActivity!!.isStateLost()) {
            // PARAMETRIC_DIMENSIONS becomes PARAMETRIC_ITEM_COUNT and sets OPTIMUM_CLASSIC. The
            // OPTISSIME variant sets OPTIMUM_OPTISSIME. Any other kind throws before dataHolder is
            // touched.
            val modelItem = when (origin.kind) {
                CatalogItem.Kind.PARAMETRIC_DIMENSIONS ->
                    CatalogItem.Kind.PARAMETRIC_ITEM_COUNT
                CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME ->
                    CatalogItem.Kind.PARAMETRIC_ITEM_COUNT_OPTISSIME
                else ->
                    throw IllegalArgumentException("Unsupported parametric item : ${origin.kind}")
            }
            // The step taken tells how the furniture's dimensions are exported.
            dataHolder.parametricType = if (modelItem == CatalogItem.Kind.PARAMETRIC_ITEM_COUNT) ParametricType.OPTIMUM_CLASSIC else ParametricType.OPTIMUM_OPTISSIME
            // When there is no selection, the call is skipped, but parametricType has already been
            // updated.
            this.presenter!!.data().selection?.select(CatalogItem.itemsFor(origin, modelItem))
        }
    }

    override fun onItemEndAction(origin: CatalogItem) {
        if (this.presenter!!.isReady &&
                !this.presenter!!.baseActivity!!.isStateLost()) {
            // A null endAction throws NullPointerException. VISUALIZE requires a non-null
            // furniture, while ADD_TO_CART passes it on even if it is null.
            when (origin.endAction!!) {
                CatalogItem.EndAction.VISUALIZE ->
                    this.presenter!!.openFurnitureDatasheet(origin.configuration()!!.furniture()!!, true)
                CatalogItem.EndAction.ADD_TO_CART ->
                    this.presenter!!.addToCart(origin.configuration()!!.furniture(), true)
                CatalogItem.EndAction.DISPLAY_CATEGORY ->
                    this.presenter!!.data().selection?.select(
                            CatalogItem.itemsFor(origin, CatalogItem.Kind.DIRECT_CHILDREN)
                    )
                else -> throw IllegalArgumentException("Unsuported parametric end action : ${origin.endAction}")
            }
        }
    }

    /**
     * Returns the same instance on every call, so later callers see the parametricType that
     * onItemSelected wrote.
     */
    override fun data(): ParametricData.ParametricValues = this.dataHolder
}
