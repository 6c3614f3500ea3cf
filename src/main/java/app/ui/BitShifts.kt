package app.ui

/**
 * Bitwise shift left of [this]
 *
 * @param count number of bits to shift
 *
 * @return [this] bitwise shift-left`ed by count
 */
infix fun Byte.shiftLeft(count: Int): Int = this.toInt().shl(count)
