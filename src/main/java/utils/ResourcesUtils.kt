package utils

/** Sizes tied to the memory the app may use. */
object ResourcesUtils {

    /** Pictures are decoded at this fraction of their size, to stay within a small heap. */
    const val LOW_HEAP_MULT: Float = 0.5f
}
