/*
 * Two plain constants, NORMAL and REVERSE, carrying no data.
 */
package app.ui

enum class PlaybackDirection {
    NORMAL, REVERSE
}
