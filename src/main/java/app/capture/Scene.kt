package app.capture

import app.frame.FrameData

/** State shared by the captures: the frame size screenshots are rendered at. */
object Scene {
    @JvmField
    val Shared = State()

    class State {
        @JvmField
        val frame = FrameData()
    }
}
