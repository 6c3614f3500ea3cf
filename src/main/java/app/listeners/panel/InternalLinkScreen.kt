package app.listeners.panel

/**
 * Opens the app's own links (deep links found in the content) through the link activity.
 */
interface InternalLinkScreen : Screen {
    fun init()

    fun openLink(link: String?)

    /** Whether a link may be opened now; set again each time the screen is prepared or resumed. */
    class LinkState {
        var canOpenLink = false
    }
}
