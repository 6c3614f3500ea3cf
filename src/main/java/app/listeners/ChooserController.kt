package app.listeners

import android.os.Handler
import android.os.Looper
import app.configurator2.ChooserScreen
import app.listeners.panel.OptionListener
import com.talrerel.quadenix.android.activities.BaseActivity

/**
 * Controller of the part chooser: holds the sections loaded for the chooser and the model picked
 * in it, and drives the chooser's view (its [OptionListener]) through loading and finish. The
 * view is only touched while it is bound and ready.
 */
class ChooserController(@JvmField var baseActivity: BaseActivity?) {

    /** Whether the chooser offers a text search, and the text typed in it. */
    class SearchState {
        @JvmField
        var enabled = false

        @JvmField
        var query: String? = null
    }

    /** One load of the chooser: the text searched for, null when the search is off. */
    class Request(@JvmField val query: String?)

    /** Whether the chooser is loading its sections. */
    class LoadState {
        @JvmField
        var loading = false
    }

    /** What the chooser shows: its sections, the search, the model picked (by id) and its loading. */
    class ChooserData {
        @JvmField
        val state = LoadState()

        @JvmField
        val searchState = SearchState()

        @JvmField
        var sections: ChooserScreen.Sections? = null

        @JvmField
        var request: Request? = null

        @JvmField
        var selectedModel: Long? = null
    }

    /** The view the chooser reports to. */
    class Listeners {
        @JvmField
        var listener: OptionListener? = null
    }

    private val data = ChooserData()

    /** The activity the chooser is shown in. */
    val activity: BaseActivity?
        get() = baseActivity

    private val handler = Handler(Looper.getMainLooper())

    @JvmField
    var ready = false

    @JvmField
    val listeners4 = Listeners()

    fun data(): ChooserData = data

    /** Binds the chooser's view; it is used once it says it is ready. */
    fun bind(listener: OptionListener) {
        listeners4.listener = listener
        ready = listener.isReady()
        postRefresh(this)
    }

    fun unbind() {
        listeners4.listener = null
        ready = false
    }

    /** The load the chooser's current search asks for. */
    fun currentRequest(): Request =
        Request(if (data.searchState.enabled) data.searchState.query else null)

    /** Shows the loading state, then the sections [request] selects. */
    fun load(request: Request) {
        data.request = request
        data.state.loading = true
        handler.post(PlayerStateRunnable(this, 0))
        postRefresh(this)
    }

    /**
     * Gives the view the sections to show: with a search text, only the searchable ones; then ends
     * the loading state.
     */
    fun updateView() {
        val listener = listeners4.listener ?: return
        if (!ready) return
        val sections = data.sections ?: return
        val searching = data.request?.query?.isNotEmpty() == true
        val shown = sections.sections.filter { !searching || it.searchable }
        listener.setOption(ChooserScreen.ChooserSections(shown.map { it.section }))
        listener.hideLoading()
        data.state.loading = false
        PlayerStateRunnable(this, 1).run()
    }

    companion object {
        /** Picks the model of [id] (none for null) and refreshes the chooser's view. */
        @JvmStatic
        fun selectModel(controller: ChooserController, id: Long?) {
            controller.data.selectedModel = id
            postRefresh(controller)
        }

        /** Updates the chooser's view on the main thread. */
        @JvmStatic
        fun postRefresh(controller: ChooserController) {
            controller.handler.post(ScheduledTask(controller, 0))
        }
    }
}
