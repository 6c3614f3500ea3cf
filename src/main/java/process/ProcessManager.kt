package process

import app.listeners.panel.Screen
import app.project.persistence.ProjectShareMode
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import storemode.StoreModeManager

/**
 * The steps of one send of the cart or of a project, in the order the share mode gives them, and
 * what the steps gather on the way (the form, the store, the quote number). The controller runs
 * start's step, then nextStep's after each one it completes, until END.
 */
class ProcessManager(private val params: Screen.NavigationEntry) {

    enum class Step {
        PASSWORD_POPUP,
        QUOTE_FORM,
        ECOLIX_CONNECTOR,
        SPI_OPENING,
        SPI_CONNECTOR,
        WIN_CONNECTOR,
        PRINT_MAIL,
        SEND_MAIL,
        SEND_TO_WEBVIEW_GET,
        SEND_TO_WEBVIEW_CART,
        END
    }

    fun interface Callback {
        fun call()
    }

    /** The store (its e-mail address) the quote goes to, when the form chose one. */
    var store: String? = null
    var formResult: SenderFormResult? = null
    var connectorUrl: String? = null
    var attempts: Int = 0
    var shouldEmptyCart: Boolean = false
    var quoteId: String? = null
    var endCallback: Callback? = null
    var cancelCallback: Callback? = null

    private val steps = ArrayList<Step>()
    private var index = 0

    private val prefix: String
        get() = "ProcessManager-${params.name}"

    val storeKey: String
        get() = "$prefix-store"
    val formResultKey: String
        get() = "$prefix-formResult"
    val connectorUrlKey: String
        get() = "$prefix-connectorUrl"
    val attemptsKey: String
        get() = "$prefix-attempts"
    val emptyCartKey: String
        get() = "$prefix-emptyCart"

    /**
     * Starts a send in the given mode and returns its first step. What an earlier send gathered
     * is dropped; onSuccess runs at END, onError when the send is cancelled.
     */
    fun start(mode: ProjectShareMode, onError: Callback, onSuccess: Callback): Step {
        store = null
        formResult = null
        connectorUrl = null
        quoteId = null
        attempts = 0
        endCallback = onSuccess
        cancelCallback = onError
        steps.clear()
        // In store mode the sales person's password guards every send.
        if (StoreModeManager.getStoreMode(TalrerelApplication.application).isAvailable && Model.controller().isStoreModeEnabled) steps.add(Step.PASSWORD_POPUP)
        steps.addAll(stepsOf(mode))
        steps.add(Step.END)
        index = 0
        return steps[0]
    }

    /** The step after the current one; END once the steps are done. */
    fun nextStep(): Step {
        if (index < steps.size - 1) index++
        return if (steps.isEmpty()) Step.END else steps[index]
    }

    private fun stepsOf(mode: ProjectShareMode): List<Step> = when (mode) {
        ProjectShareMode.CART,
        ProjectShareMode.MAIL,
        ProjectShareMode.MAIL_WITH_PDF,
        ProjectShareMode.FURNITURE_LINK -> listOf(Step.SEND_MAIL)
        ProjectShareMode.PRINT -> listOf(Step.PRINT_MAIL)
        ProjectShareMode.QUOTE_FORM,
        ProjectShareMode.QUOTE_FORM_WITH_PDF -> listOf(Step.QUOTE_FORM, Step.SEND_MAIL)
        ProjectShareMode.ECOLIX_QUOTE -> listOf(Step.ECOLIX_CONNECTOR)
        ProjectShareMode.SPI_FORM -> listOf(Step.QUOTE_FORM, Step.SPI_CONNECTOR, Step.SPI_OPENING)
        ProjectShareMode.WIN_FORM -> listOf(Step.QUOTE_FORM, Step.WIN_CONNECTOR)
        ProjectShareMode.WEBVIEW_JS_CART,
        ProjectShareMode.WEBVIEW_JS_FORM,
        ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO -> listOf(Step.SEND_TO_WEBVIEW_CART)
        ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM -> listOf(Step.SEND_TO_WEBVIEW_GET)
    } + (if (mode.enableMail()) listOf(Step.SEND_MAIL) else emptyList())
}
