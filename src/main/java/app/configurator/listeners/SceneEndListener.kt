package app.configurator.listeners

/** Told when the configurator's scene is displayed and when it ends. */
interface SceneEndListener {
    fun onSceneDisplayed()

    fun onSceneEnded()
}
