package app.callbacks

import app.mvp.BasePresenter

/**
 * The home page as its shortcuts and slides report to it.
 */
interface HomepageShortcutListener : BasePresenter
