package app.configurator.listeners

/** A 3D model part the configurator shows or hides, and releases when it stops. */
interface ModelListener {
    fun setModelVisible(visible: Boolean)

    fun release()
}
