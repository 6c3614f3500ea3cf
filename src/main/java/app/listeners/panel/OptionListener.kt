/*
 * Drives an option chooser: loading indicator, readiness check, finish and the section to show.
 */
package app.listeners.panel

import app.configurator2.ChooserScreen

interface OptionListener {
    fun showLoading()
    fun hideLoading()
    fun onFinished()
    fun isReady(): Boolean
    fun setOption(optionSection: ChooserScreen.ChooserSections)
}
