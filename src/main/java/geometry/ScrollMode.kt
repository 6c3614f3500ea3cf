package geometry

/**
 * Two ints, such as a camera's largest picture size (x wide, y high).
 */
class ScrollMode(@JvmField var x: Int, @JvmField var y: Int) {
    fun set(other: ScrollMode) {
        x = other.x
        y = other.y
    }
}
