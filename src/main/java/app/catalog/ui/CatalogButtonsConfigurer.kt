/*
 * Shows or hides the BACK, SEARCH and SEE_ALL buttons from the presenter's button states, and sets
 * up a button further only when it is visible. A hidden button keeps the image, listener and
 * colours from an earlier call, because skipping the setup clears nothing. The presenter is
 * fetched from the fragment again for every lookup and must be non-null, or the !! throws.
 */
package app.catalog.ui

import androidx.appcompat.content.res.AppCompatResources
import app.ui.listeners.DispatchClickListener
import app.ui.listeners.DispatchingClickListener
import app.ui2.TintableView
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter
import com.talrerel.quadenix.android.casabianca.R as CatalogR

/**
 * Renders the catalog's visible buttons + their state.
 */
class CatalogButtonsConfigurer(
  private val catalogFragment: CatalogFragment,
  private val catalogItem: CatalogItem
) : (CatalogFragment.CatalogViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogFragment.CatalogViewHolder) {
        val showBack = CatalogFragment.getPresenter(catalogFragment)!!.data().buttonStates.getState(CatalogPresenter.Button.BACK)
        viewHolder.setButtonVisible(CatalogFragment.ButtonType.BACK, showBack)
        if (showBack) {
            // Holds the parent of the selected item, not the item itself. It is null both when
            // nothing is selected and when the selected item has no parent, and either case shows
            // the close icon instead of the left arrow; the BACK view must be a
            // TalrerelImageButton for the casts.
            val selectedItem = CatalogFragment.getPresenter(catalogFragment)!!.data().selectedItem?.parentItem()
            if (selectedItem == null) {
                (viewHolder.getButton(CatalogFragment.ButtonType.BACK) as TalrerelImageButton).setImageResource(CatalogR.drawable.ic_action_close)
            } else {
                (viewHolder.getButton(CatalogFragment.ButtonType.BACK) as TalrerelImageButton).setImageResource(CatalogR.drawable.ic_action_arrow_left)
            }
        }

        val showSearch = CatalogFragment.getPresenter(catalogFragment)!!.data().buttonStates.getState(CatalogPresenter.Button.SEARCH)
        viewHolder.setButtonVisible(CatalogFragment.ButtonType.SEARCH, showSearch)
        if (showSearch) {
            // setOnClickListener replaces any listener set by an earlier call, so each
            // configuration leaves exactly one search listener, bound to this configurer's item.
            viewHolder.getButton(CatalogFragment.ButtonType.SEARCH).setOnClickListener(DispatchClickListener(catalogFragment, catalogItem, 2))

            // update button background/tint according to the panel state
            val button = viewHolder.getButtons()[CatalogFragment.ButtonType.SEARCH] as TintableView
            // Pressed is read separately from visibility. Pressed selects the neutral themable
            // colour lists and not pressed the opaque ones, and in both cases the top colour and
            // the drawable tint share one list. The cast above throws unless the button is a
            // TintableView.
            val isActive = CatalogFragment.getPresenter(catalogFragment)!!.data().buttonStates.isPressed(CatalogPresenter.Button.SEARCH)
            if (isActive) {
                button.setBackgroundTint(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.buttons_themable_neutral_background))
                button.setTopColor(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.button_themable_neutral_top_color))
                button.setDrawableTint(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.button_themable_neutral_top_color))
            } else {
                button.setBackgroundTint(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.buttons_background_opaque))
                button.setTopColor(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.buttons_background_opaque_top_color))
                button.setDrawableTint(AppCompatResources.getColorStateList(viewHolder.context, CatalogR.color.buttons_background_opaque_top_color))
            }
        }

        val showSeeAll = CatalogFragment.getPresenter(catalogFragment)!!.data().buttonStates.getState(CatalogPresenter.Button.SEE_ALL)
        viewHolder.setButtonVisible(CatalogFragment.ButtonType.SEE_ALL, showSeeAll)
        if (showSeeAll) {
            viewHolder.getButton(CatalogFragment.ButtonType.SEE_ALL).setOnClickListener(DispatchingClickListener(catalogFragment, catalogItem, 3))
        }
    }
}
