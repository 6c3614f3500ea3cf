package videos

import app.listeners.VideoListener
import com.talrerel.quadenix.core.model.objects.server.Video

/** Told when a video of a video list is tapped. */
interface VideoClickListener : VideoListener {
    fun onVideoClicked(video: Video)

    override fun onVideoSelected(video: Video) = onVideoClicked(video)
}
