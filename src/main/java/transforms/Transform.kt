package transforms

import java.io.Serializable

/** Where a configuration stands in the project: its position and its orientation. */
data class Transform(val position: Position, val orientation: Orientation) : Serializable {
    companion object {
        /** The id of the transform component every scene object has. */
        @JvmField
        val TYPE_ID: Int = motion.MotionComponentType.ID
    }
}

data class Position(val x: Float, val y: Float, val z: Float) : Serializable

/** A rotation quaternion. */
data class Orientation(val x: Float, val y: Float, val z: Float, val w: Float) : Serializable
