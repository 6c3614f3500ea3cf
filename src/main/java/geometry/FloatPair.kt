package geometry

/**
 * Two floats, such as a camera's focal lengths or sensor size along x and y.
 */
class FloatPair(@JvmField var x: Float, @JvmField var y: Float) {
    fun set(other: FloatPair) {
        x = other.x
        y = other.y
    }
}
