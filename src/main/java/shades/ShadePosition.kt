package shades

/**
 * A place of a furniture that takes a shade.
 */
interface ShadePosition {
    /** A shade that replaces the default one on a position. */
    interface ShadeOverride
}
