/*
 * Pages the album photos of the datasheet's configuration. onAttach resolves the configurator
 * state from the controller bound to targetedController, onCreateView binds the pager through
 * BindAlbum at the starting position, and onDetach drops the state. The state therefore has to be
 * resolved before binding, or the album is empty.
 */
package com.talrerel.quadenix.android.activities.fragments.datasheet

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.InnersenseViewPager
import app.cart2.FullscreenPhotoAdapter
import app.configurator.contracts.ConfiguratorState
import app.photo.PhotoStyle
import app.ui.listeners.ClickHandler
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter as CatalogController

/**
 * The datasheet's photos in full screen, one page per photo, opened on the tapped one. Closing it
 * finishes the datasheet's configurator state, which tells the datasheet to remove it.
 */
class FurnitureAlbumFragment : BaseFragment<FurnitureAlbumFragment.AlbumViewHolder>() {

    class AlbumViewHolder(root: View) : ActivityWrapper(root) {
        val pager: InnersenseViewPager by lazy { findView<InnersenseViewPager>(R.id.fragment_fullscreen_album_pager) }
        val closeButton: View by lazy { findView<View>(R.id.fragment_fullscreen_album_close) }
    }

    private var state: ConfiguratorState? = null

    override fun createViewHolder(root: View): ActivityWrapper = AlbumViewHolder(root)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no targeted entry, state stays null and the pager later gets an empty list.
        val entry = targetedController ?: return
        // The safe cast leaves state null when the bound view model is not a CatalogController.
        state = (messageView?.bindViewModel(entry) as? CatalogController)?.configuratorState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateView(inflater, container, savedInstanceState, R.layout.fragment_fullscreen_album)
        // A missing INITIAL_POSITION_KEY opens on page 0; requireArguments throws if no arguments
        // were set.
        withView(BindAlbum(this, requireArguments().getInt("INITIAL_POSITION_KEY", 0)))
        return view
    }

    override fun onDetach() {
        // Cleared so albumControllerOf returns null once detached.
        state = null
        super.onDetach()
    }

    private class BindAlbum(private val fragment: FurnitureAlbumFragment, private val position: Int) : (AlbumViewHolder) -> Unit {
        override fun invoke(holder: AlbumViewHolder) {
            val adapter = FullscreenPhotoAdapter()
            adapter.scaleType = PhotoStyle.FIT_CENTER
            adapter.bitmapConfig = Bitmap.Config.ARGB_8888
            adapter.animated = false
            // Any null link in the chain, from state to album photos, gives an empty album.
            adapter.photos = fragment.state?.data()?.configuration?.furniture()?.albumPhotos() ?: emptyList()
            holder.pager.adapter = adapter
            // Set after the adapter so the position refers to the loaded pages.
            holder.pager.currentItem = position
            // 7 is ClickHandler's id for this fragment: it finishes the configurator state.
            holder.closeButton.setOnClickListener(ClickHandler(fragment, 7))
        }
    }

    companion object {
        /** The configurator state of the datasheet the album belongs to, while it is attached. */
        fun albumControllerOf(fragment: FurnitureAlbumFragment): ConfiguratorState? = fragment.state
    }
}
