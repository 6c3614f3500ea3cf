package video

import java.io.Serializable

/**
 * A video to play: its address, and whether it starts by itself (store mode, home) or on demand.
 */
class Video @JvmOverloads constructor(val url: String, val autoplay: Boolean = false) : Serializable
