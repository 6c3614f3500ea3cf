package app.callbacks

/**
 * The loading state of a screen: whether it loads, whether its info text shows, and the text;
 * each change is handed to the listener.
 */
open class LoadStateHandler(private val listener: (LoadStateHandler) -> Unit = {}) {
    var isLoading = false
        private set
    var withInfo = false
        private set
    var info: String? = null
        private set

    fun applyState(loading: Boolean, withInfo: Boolean, info: String? = null) {
        isLoading = loading
        this.withInfo = withInfo
        this.info = info
        listener(this)
    }

    /** Changes the loading flag and keeps the info text. */
    fun setLoading(loading: Boolean, withInfo: Boolean) = applyState(loading, withInfo, info)
}
