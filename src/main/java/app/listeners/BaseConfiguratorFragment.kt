/*
 * Base for configurator screens: it holds the activity given to bindActivity, the ready flag and
 * the opening mode, and keeps the last two in a Bundle under keys prefixed with the navigation
 * entry. Helpers that read resources, show errors or check the menu layout go through the bound
 * activity with !!, so they throw if called before bindActivity or after unbind. The lifecycle
 * hooks are empty here so that subclasses can override them.
 */
package app.listeners

import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment.Mode as FragmentOpeningMode
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.Screen
import errors.ErrorBuilder

@Suppress("PMD.TooManyMethods")
abstract class BaseConfiguratorFragment(override val params: Screen.NavigationEntry) : Screen {

    @JvmField
    internal var baseActivity: BaseActivity? = null

    @JvmField
    var ready = false

    /** The same flag as [ready]. */
    var isReady: Boolean
        get() = ready
        set(value) {
            ready = value
        }
    var openingMode: FragmentOpeningMode =
        FragmentOpeningMode.NORMAL

    /**
     * Puts the navigation entry's string form before the key, so each entry's values sit under
     * their own keys in a shared Bundle.
     */
    fun prefixKey(key: String) = "$params$key"

    fun getStringArrayRes(@ArrayRes id: Int): Array<String> {
        return baseActivity!!.resources.getStringArray(id)
    }

    /** Shows [throwable] on the bound activity. */
    fun showError(throwable: Throwable) {
        baseActivity!!.showError(ErrorBuilder.from(throwable).error)
    }

    fun getBooleanRes(@BoolRes id: Int): Boolean {
        return baseActivity!!.resources.getBoolean(id)
    }

    override fun saveState(savedInstanceState: Bundle?) {
        // Reads back what restoreState wrote. A null bundle or a missing key leaves the current
        // value as it is.
        val bundle = savedInstanceState ?: return
        if (bundle.containsKey(prefixKey(MODE_KEY))) {
            openingMode = bundle.getSerializable(prefixKey(MODE_KEY)) as FragmentOpeningMode
        }
        if (bundle.containsKey(prefixKey(READY_KEY))) {
            ready = bundle.getBoolean(prefixKey(READY_KEY))
        }
    }

    override fun restoreState(bundle: Bundle) {
        bundle.putSerializable(prefixKey(MODE_KEY), openingMode)
        // Stores isActive(), which is ready, so a screen that was unbound is saved as not ready.
        bundle.putBoolean(prefixKey(READY_KEY), isActive())
    }

    override fun isActive() = ready

    /** Lifecycle hooks of the screen; a screen overrides those it reacts to. */
    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun prepare() {
    }

    override fun detach() {
    }

    override fun bindActivity(activity: BaseActivity?) {
        baseActivity = activity
    }

    override fun unbind() {
        // Cleared together with the activity, so isActive() reports false once the screen is
        // unbound.
        ready = false
        baseActivity = null
    }

    /**
     * Resolved once, then cached on the activity.
     * */
    fun isMenuBottomUi(): Boolean {
        baseActivity!!.run {
            if (menuBottomUi == null) {
                menuBottomUi = resources.getBoolean(R.bool.configurator_menu_bottom_ui)
            }
            return menuBottomUi!!
        }
    }

    companion object {
        private const val READY_KEY = "FRAGMENT_READYNESS"
        private const val MODE_KEY = "FRAGMENT_OPENING_MODE"
    }
}
