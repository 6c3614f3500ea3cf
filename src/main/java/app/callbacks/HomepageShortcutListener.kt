package app.callbacks

import app.mvp.BasePresenter
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut

/**
 * The home page as its shortcuts and slides report to it.
 */
interface HomepageShortcutListener : BasePresenter {
    /** Runs a shortcut of the home page; null clears the photo point shown. */
    fun handleShortcut(shortcut: HomePageShortcut?)

    /** A shortcut of the home page was clicked. */
    fun onShortcutClicked(shortcut: HomePageShortcut) = handleShortcut(shortcut)

    /** A shortcut was picked, or null for none (which clears the photo point). */
    fun onShortcutSelected(shortcut: HomePageShortcut?) = handleShortcut(shortcut)
}
