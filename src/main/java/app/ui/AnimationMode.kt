/*
 * Value passed to setAnimType; ExpandAnimation.cancel uses INSTANT for its sibling fades.
 */
package app.ui

enum class AnimationMode {
    INSTANT,
    ANIMATE,
}
