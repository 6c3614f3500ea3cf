package app.modes.freeze

/** The photo ("freeze") mode screen. */
object FreezeMode {
    const val ID = 2
}

/** The white page photo mode screen. */
object FreezeWhitePageMode {
    const val ID = 3
}

/** The screen that straightens the verticals of a photo. */
object VerticalityMode {
    const val ID = 4
}
