package app.configurator.listeners

/** Told by the configurator when its scene starts or ends loading, refreshes or changes tutorial. */
interface LoadingListener {
    fun onLoadingStarted()

    fun onLoadingEnded()

    fun onSceneStarted()

    fun onRefresh()

    fun onTutorialChanged()
}
