package app.modes.ar

/** The augmented reality mode screen. */
object ArMode {
    const val ID = 1
}
