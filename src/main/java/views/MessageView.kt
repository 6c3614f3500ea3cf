package views

import app.configurator.ConfiguratorView
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.activities.BaseActivity
import reporting.ErrorReporter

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
    fun setItemEnabled(index: Int, enabled: Boolean)
    fun setProgressVisible(enabled: Boolean)
    /**
     * Returns the Screen built for the given navigation entry.
     */
    fun bindViewModel(entry: Screen.NavigationEntry): Screen
}
