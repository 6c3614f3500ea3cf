package com.talrerel.quadenix.android.activities.fragments.visualization

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.InnersenseViewPager
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import app.photo.PhotoStyle
import app.cart2.FullscreenPhotoAdapter
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import app.listeners.panel.PhotosScreen as ToolAlbumController
import app.ui2.ActivityWrapper
import app.listeners.panel.Screen
import projects.AlbumListener

/**
 * Pages through the controller's photos one at a time, starting at an optional position.
 */
class ToolAlbumFullscreen : BaseFragment<ToolAlbumFullscreen.FullscreenViewHolder>() {
    internal var controller: ToolAlbumController? = null
    private var adapter: FullscreenPhotoAdapter? = null

    companion object {
        /** The album's controller, while it is attached. */
        fun controllerOf(fragment: ToolAlbumFullscreen): ToolAlbumController? = fragment.controller

        /** Closes the album through its controller (whose hasPhotos removes a shown album). */
        @JvmStatic
        fun getAlbumListener(fragment: ToolAlbumFullscreen): AlbumListener? = fragment.controller?.let { controller ->
            object : AlbumListener {
                override fun onClose() {
                    controller.hasPhotos()
                }
            }
        }

        /** A fullscreen album of the entry's photos, opened on [position]. */
        fun build(entry: Screen.NavigationEntry, position: Int): ToolAlbumFullscreen {
            val args = Bundle()
            putArguments(args, Mode.NORMAL, entry)
            args.putInt("INITIAL_POSITION_KEY", position)
            return ToolAlbumFullscreen().also { it.arguments = args }
        }
    }

    /**
     * Reports false while detached (controller null), as well as when the controller has no
     * photos.
     */
    val hasPhotos: Boolean get() = controller?.hasPhotos() == true

    override fun createViewHolder(root: View): ActivityWrapper {
        return FullscreenViewHolder(root)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = messageView!!.bindViewModel(entry!!) as ToolAlbumController
        controller!!.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_fullscreen_album, container, false)
        setupView(view, savedInstanceState)
        withView {
            itemView.setOnClickListener(ClickHandler(this@ToolAlbumFullscreen, 9))
            closeButton.setOnClickListener(SwitchClickListener(this@ToolAlbumFullscreen, 14))
            // A new adapter is built each time the view is created, so it never outlives its
            // pager.
            adapter = FullscreenPhotoAdapter().also {
                it.scaleType = PhotoStyle.FIT_CENTER
                it.bitmapConfig = Bitmap.Config.ARGB_8888
                it.animated = false
                it.notifyDataSetChanged()
            }
            // Photos are loaded before the pager gets the adapter, so the first layout already has
            // items.
            reloadPhotos()
            adapter!!.listeners.add(AlbumPhotoListener(this@ToolAlbumFullscreen))
            pager.adapter = adapter
            // Needs arguments to be set. Position 0 is skipped because the pager already starts
            // there.
            arguments!!.getInt("INITIAL_POSITION_KEY", 0).takeIf { it != 0 }?.let {
                pager.currentItem = it
            }
        }
        return view
    }

    private fun reloadPhotos() {
        // The adapter is cleared first. A detached fragment gets an empty list instead of null.
        adapter!!.clear()
        adapter!!.photos = controller?.getPhotos() ?: emptyList()
    }

    override fun onDetach() {
        controller = null
        super.onDetach()
    }

    class FullscreenViewHolder(view: View) : ActivityWrapper(view) {
        override fun onCreate(savedInstanceState: Bundle?) {
            pager = findView(R.id.fragment_fullscreen_album_pager) as InnersenseViewPager
            closeButton = findView(R.id.fragment_fullscreen_album_close) as TalrerelButton
            // The close button is made visible whatever the layout sets.
            closeButton.visibility = View.VISIBLE
        }

        lateinit var pager: InnersenseViewPager
        lateinit var closeButton: TalrerelButton
    }
}
