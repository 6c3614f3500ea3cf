package app.visualization

import com.talrerel.quadenix.android.activities.fragments.visualization.ToolAlbum

/** Brings the side album's photos up to date. */
class ToolAlbumRefresh(private val album: ToolAlbum) : () -> Unit {
    override fun invoke() = album.reloadPhotos()
}
