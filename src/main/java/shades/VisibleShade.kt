package shades

/**
 * The shade seen on a shade position, once overrides are applied.
 */
interface VisibleShade
