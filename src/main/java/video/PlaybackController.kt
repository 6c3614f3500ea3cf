package video

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

/**
 * Drives the playback of a video view: plays the video, starts it again at its end when
 * [autoRestart] is set, else hides the player; a tap on the view closes it.
 */
class PlaybackController(rootView: View, private val listener: Listener) {

    /** The screen that shows the player. */
    interface Listener {
        /** Hides the player, then runs [onHidden]. */
        fun hideWithCallback(onHidden: (() -> Unit)?)

        /** Closes the player. */
        fun dismiss()

        /** A tap on the player: closes it. */
        fun onPlaybackClicked() = dismiss()

        /** Closes the player, then runs [onHidden] and [onDismissed]. */
        fun hideInternal(onHidden: (() -> Unit)?, onDismissed: (() -> Unit)?) {
            dismiss()
            onHidden?.invoke()
            onDismissed?.invoke()
        }
    }

    /** The screen that shows the player. */
    val host: Listener
        get() = listener

    var player: ExoPlayer? = null

    var autoRestart = false

    init {
        rootView.setOnClickListener { listener.dismiss() }
    }

    /** Plays the video. */
    fun playTimer() {
        player?.playWhenReady = true
    }

    /** Stops the playback, which playTimer resumes. */
    fun stopTasks() {
        player?.playWhenReady = false
    }

    fun onStateChanged(playbackState: Int) {
        if (playbackState != Player.STATE_ENDED) return
        val player = player ?: return
        if (autoRestart) {
            player.seekTo(0)
            player.playWhenReady = true
        } else {
            listener.hideWithCallback(null)
        }
    }
}
