package app.modes.viewer

/** The 3D viewer mode screen. */
object ViewerMode {
    const val ID = 0
}
