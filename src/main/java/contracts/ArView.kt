package contracts

/** The augmented reality side of the visualization screen. */
interface ArView {

    fun checkArCoreSupport()

    fun setArControlsVisible(visible: Boolean)

    fun onArTrackingChanged(tracking: Boolean)
}
