package app.configurator.controller

class ModelVisibilityController {

    var partsHolder: ListenerRegistry? = null
    var visibilityMode: VisibilityMode = VisibilityMode.DISPLAYED

    /**
     * Does nothing when no holder is set. Otherwise it applies the visibility to every registered
     * listener.
     */
    fun setPartsVisiblity(visible: Boolean) {
        partsHolder?.listeners
            ?.onEach {
                it.setModelVisible(visible)
            }
    }

    /**
     * Releases every registered listener. A null holder makes this a no-op.
     */
    fun releaseParts() {
        partsHolder?.listeners?.onEach { it.release() }
    }

    enum class VisibilityMode {
        // Controls visibility of 3D models in the canvas

        // Nothing is visible in the canvas
        HIDDEN,

        DISPLAYED,

        // Force the display of 3D models in the canvas
        FORCE_DISPLAYED
    }
}
