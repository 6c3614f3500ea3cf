package app.listeners

import com.talrerel.quadenix.core.model.objects.server.Video

/**
 * Told when a video of a video list is chosen.
 */
interface VideoListener {
    fun onVideoSelected(video: Video)
}
