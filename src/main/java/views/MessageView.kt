package views

import app.configurator.ConfiguratorView
import app.errors.ErrorManager
import app.listeners.panel.Screen
import controllers.ScreenController
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.activities.BaseActivity
import errors.ErrorReporter

/**
 * Every member here must be implemented, and it also inherits the ErrorReporter contract.
 */
interface MessageView : ErrorReporter {
    /**
     * Only title is required. buttonTextResourceId defaults to 0, message and action to null, and
     * isRecoverable to false.
     */
    fun displayMessage(
        title: String,
        buttonTextResourceId: Int = 0,
        message: String? = null,
        action: (() -> Unit)? = null,
        isRecoverable: Boolean = false,
    )

    val layoutId: Int
    val selectedIndex: Int

    fun onDataLoaded(loadedData: Any)
    fun handleEvent(event: Any): Boolean
    fun onEvent(event: Any)
    fun addOnClickListener(listener: BaseActivity.ClickListener)
    fun removeOnClickListener(listener: BaseActivity.ClickListener)
    fun showItems(vararg items: ConfiguratorView.Tab)
    fun setTitle(title: CharSequence)
    fun setSubtitle(subtitle: CharSequence)
    /** Shows the behavior (title, navigation icon) of a screen, in the main toolbar or in the drawer's. */
    fun setBehavior(behavior: BaseActivity.Behavior)
    fun setDrawerBehavior(behavior: BaseActivity.Behavior)
    /** Other names the fragments use for [showError]. */
    fun onSendError(error: ErrorManager.Error) = showError(error)
    fun show(error: ErrorManager.Error) = showError(error)
    override fun report(error: ErrorManager.Error) = showError(error)

    /** Called by each fragment attached to this host. */
    fun fragmentLoaded(fragment: Fragment)
    fun setItemEnabled(index: Int, enabled: Boolean)
    fun setProgressVisible(enabled: Boolean)
    /**
     * Returns the Screen built for the given navigation entry.
     */
    fun bindViewModel(entry: Screen.NavigationEntry): Screen

    /** The screen of the entry, as [bindViewModel] gives it. */
    fun findController(entry: Screen.NavigationEntry): Screen = bindViewModel(entry)
    fun controllerFor(entry: Screen.NavigationEntry): Screen = bindViewModel(entry)

    /** The height the host's header takes over the fragments, the same as [selectedIndex]. */
    fun headerHeight(): Int = selectedIndex

    /** Shows the help showcase of the given id over the current screen. */
    fun showShowcase(id: Any)

    /** Opens the help screen of the given id, as [showShowcase]. */
    fun dispatch(id: Any) = showShowcase(id)

    /** What a screen shows when it has no content to list. */
    enum class DisplayState(@StringRes val title: Int) {
        NO_CONTENT(R.string.catalog_empty),
        ERROR(R.string.error_generic),
    }

    /** Tells the user the screen is empty or failed to load; the host is the activity. */
    fun setDisplayState(state: DisplayState) = displayMessage((this as Context).getString(state.title))

    /** The screen of the first entry of the type. */
    fun controller(type: Screen.ScreenType): Screen =
        bindViewModel(Screen.NavigationEntry.values().first { it.key() == type })

    /** The screen a fragment drives, by its entry. */
    fun controller(type: ScreenController.Type): Screen = bindViewModel(type.entry)
}
