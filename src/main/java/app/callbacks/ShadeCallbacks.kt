package app.callbacks

import app.configurator2.ChooserScreen

/**
 * What the shades lists ask of the shades chooser: the shade being chosen, and the news that the
 * shades offered changed.
 */
interface ShadeCallbacks {
    fun setShade(option: ChooserScreen.ChooserInfo)
    fun getShade(): ChooserScreen.ChooserInfo
    fun onShadesChanged()
}
