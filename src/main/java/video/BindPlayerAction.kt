/*
 * A function on a video view holder that points the player's video output at the holder's surface
 * view.
 */
package video

import com.google.android.exoplayer2.ExoPlayer
import com.talrerel.quadenix.android.util.videoplayer.VideoPlayer

/**
 * Shows [player]'s picture in the video view.
 */
class BindPlayerAction(private val player: ExoPlayer) : (VideoPlayer.ViewHolder) -> Unit {
    override fun invoke(view: VideoPlayer.ViewHolder) {
        player.setVideoSurfaceView(view.surfaceView)
    }
}
