package app.loading

/** Told when the opening of a project in the configurator has ended, loaded or failed. */
fun interface LoadListener {
    fun onLoaded()
}
