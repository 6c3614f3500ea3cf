/*
 * Callbacks for a move to a new position and for clearing.
 */
package app.configurator.contracts

interface ConfiguratorListener {
    fun onIndexChanged(nextPosition: Int)
    fun onCleared()
}
