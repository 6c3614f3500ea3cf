package com.talrerel.quadenix.android.activities.fragments.visualization

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import app.photo.PhotoStyle
import app.cart2.PhotoSection
import app.recycler.RecyclerSetup
import app.listeners.panel.PhotosScreen as ToolAlbumController
import app.ui2.ActivityWrapper

/**
 * Shows the controller's photos in a list with fixed-size, fit-center items.
 */
class ToolAlbum : BaseFragment<ToolAlbum.AlbumViewHolder>() {
    private var controller: ToolAlbumController? = null
    private var adapter: PhotoSection? = null

    companion object {}

    override fun createViewHolder(root: View): ActivityWrapper {
        return AlbumViewHolder(root)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires entry to be set. The controller must exist before onCreate adds it to the
        // adapter's listeners.
        controller = messageView!!.bindViewModel(entry!!) as ToolAlbumController
        controller!!.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter =
            PhotoSection(
                this,
                0f,
            )
                .apply {
                    // Every photo cell uses one pixel size from resources, and bitmaps are decoded
                    // as ARGB_8888.
                    itemSize = resources.getDimensionPixelOffset(R.dimen.configurator_sideview_album_photo_size)
                    scaleType = PhotoStyle.FIT_CENTER
                    bitmapConfig = Bitmap.Config.ARGB_8888
                }
                .also {
                    it.listeners.add(controller!!)
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_album, container, false)
        setupView(view, savedInstanceState)
        withView {
            attachRecyclerSetup(
                RecyclerSetup.createDefault(recycler, adapter!!, 1)
                    .apply {
                        // Item animations are off for this list.
                        animationsEnabled = false
                        // toInt() truncates the spacing to whole pixels.
                        addSpacing(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 6f, this@withView.context.resources.displayMetrics).toInt())
                        emptyView = this@withView.emptyView
                    },
            )
        }
        return view
    }

    override fun onDetach() {
        controller = null
        super.onDetach()
    }

    private var refreshAction: (() -> Unit)? = null

    /** What brings the photos up to date: run now, and each time the album's view is made. */
    fun setOnRefresh(refresh: () -> Unit) {
        refreshAction = refresh
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshAction?.invoke()
    }

    /** Shows the controller's current photos. */
    fun reloadPhotos() {
        val adapter = adapter ?: return
        val photos = controller?.getPhotos() ?: emptyList()
        adapter.setItems(photos.mapIndexed { index, photo -> adapter.createItem(index, photo) })
    }

    class AlbumViewHolder(view: View) : ActivityWrapper(view) {
        /**
         * Both fields are filled here. Reading them earlier throws, because they are lateinit.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            recycler = findView(R.id.recycler) as RecyclerView
            emptyView = findView(android.R.id.empty)
        }

        lateinit var recycler: RecyclerView
        lateinit var emptyView: View
    }
}
