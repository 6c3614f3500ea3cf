/*
 * Loads the videos of the furniture whose id is in the fragment's arguments, then either lists
 * them or plays the only one. While the adapter is empty, the holder's loading view is shown.
 * Before the videos are read, the furniture's fill mode is set to ALL.
 */
package app.visualization

import app.cart2.VideoAdapter
import app.datalayer.DataLayerRegistry
import app.ui2.ViewFader
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolVideos
import com.talrerel.quadenix.core.model.enums.FillMode
import kotlin.jvm.internal.Lambda

class ToolVideosLoadAction(
    val adapter: VideoAdapter,
    val toolVideos: ToolVideos,
) : Lambda<Unit>(1), Function1<ToolVideos.ViewHolder, Unit> {
    override fun invoke(holder: ToolVideos.ViewHolder) {
        val videos = ArrayList<VideoAdapter.VideoItem>()
        holder.loadingView.showIfEmpty(adapter)
        DataLayerRegistry.furnitures().byId(
            toolVideos.requireArguments().getLong("VideoListFurnitureKey"),
        )?.let { furniture ->
            DataLayerRegistry.furnitures().setFillMode(listOf(furniture), FillMode.ALL)
            furniture.videos?.forEach {
                videos.add(adapter.VideoItem(it))
            }
        }
        // Two or more videos fill the list. With exactly one, the list is cleared, the loading
        // view's pending state is flushed, and that video plays at once with setNoToolbox(true).
        // With none, or an unknown id, only an empty list remains.
        if (videos.size > 1) {
            toolVideos.setNoToolbox(false)
            adapter.recycler.post { adapter.setItems(videos) }
        } else {
            adapter.recycler.post { adapter.setItems(emptyList<VideoAdapter.VideoItem>()) }
            holder.loadingView.flushPending()
            val first = videos.firstOrNull()
            if (first == null) {
                toolVideos.setNoToolbox(false)
            } else {
                toolVideos.setNoToolbox(true)
                toolVideos.runAction(ToolVideos.PlayVideoAction(first.content!!, toolVideos))
            }
        }
    }
}
