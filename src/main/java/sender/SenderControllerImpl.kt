/*
 * Runs the send flows for configured projects as a step machine, one ProcessManager per
 * ProcessManagers key. showRecap and showRecapList first check network and price preconditions,
 * then start the DIRECT_SEND or CART manager. runProcessStep turns each Step into a dialog, a
 * mail, a print, a web view or the end callback. Dialogs report back through accept, onFormResult
 * or the per-key listeners, which call nextStep again until END or a cancel. showFragmentAt must
 * run before any flow because it creates the managers and listener maps; per-manager state goes
 * through saveState and restoreState, and onStart rebinds listeners to dialogs the fragment
 * manager recreated.
 */
package sender

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.trackEvent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import app.configurator.AppContext
import com.google.common.base.Joiner
import com.talrerel.quadenix.android.activities.WebViewFormActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.WebViewCart
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.TalrerelFileProvider
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.cart.SenderFormField
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.listeners.BaseConfiguratorFragment
import dialog.BaseDialog
import dialog.ConfirmDialog as EmptyCartDialog
import dialog.InfoDialog as MessageDialog
import dialog.PasswordDialog
import dialogs.PhoneAndStoreDialog
import dialog.ProcessingDialog
import errors.ErrorBuilder
import extensions.asMessage
import extensions.asTitle
import extensions.createPdfFile
import extensions.hasConnector
import app.ui.ConnectionType
import app.ui.EmailSharer
import app.ui.FlavorStrings
import app.ui.QuoteButtonLabels
import app.configurator4.DisposableRegistry
import app.configurator4.JobRegistry
import json.JsonBuilder
import app.callbacks2.FormResultCallback
import app.callbacks2.ValueSink
import mail.MailComposer
import app.preferences.Preferences
import process.ProcessManager
import process.ProcessManager.Step
import products.ProductDataSource
import products.ProductDataSourceImpl
import products.ProductJson
import recap.SurfaceFormatter.PartMode
import recap.SurfaceFormatter.Payload
import recap.SurfaceFormatter.PayloadParams
import recap.SurfaceFormatter.Style
import recap.SurfaceFormatter.SubjectMode
import recap.SurfaceFormatterImpl
import scopes.ScopeDispatchers
import scopes.ScopeFactory
import app.listeners.panel.RecapScreen
import app.listeners.panel.Screen
import app.project.persistence.ProjectShareMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates.notNull

/**
 * Acts as the password sink (ValueSink.accept) and the form callback (onFormResult) for the
 * dialogs it opens, so both routes feed back into runProcessStep with the ProcessManagers key the
 * dialog carries.
 */
internal class SenderControllerImpl(entry: Screen.NavigationEntry) :
    BaseConfiguratorFragment(entry), RecapScreen, ValueSink, FormResultCallback {
    /**
     * Set by checkPreconditions even when a check then fails. title, buildMailParams and the web
     * form step read it, so it stays null, and title returns null, until a flow has been started.
     */
    internal var projectRecaps: List<ProjectRecapView>? = null
    /**
     * Shared by both managers. When set through setSenderResult, the QUOTE_FORM step skips the
     * form dialog and passes this result straight to onFormResult.
     */
    private var formResult: SenderFormResult? = null

    /**
     * Opens the connector dialogs. onStart sets it again as the listener of a connector dialog
     * that was recreated.
     */
    private val stepDispatcher = SenderQuote(this)
    /**
     * Holds the CartRemover registered under CartAction.REMOVE when the user confirms emptying the
     * cart. Everything it holds is disposed in detach.
     */
    private val dialogManager = DisposableRegistry()
    /**
     * Jobs on the main dispatcher scope; detach cancels all of them.
     */
    internal val eventTracker = JobRegistry(ScopeFactory.createScope(ScopeDispatchers.MAIN))
    /**
     * Filled once in showFragmentAt with one entry per enum value. getManager assumes the entry
     * exists.
     */
    private val processManagers =
        mutableMapOf<ProcessManagers, ProcessManager>()
    /**
     * Uses a notNull delegate, so reading it before showFragmentAt throws IllegalStateException.
     * The WebViewCart fragment is added into this container.
     */
    private var layoutIdForViews by notNull<Int>()

    /**
     * Builds a JSON string rather than display text: a products list, optional base64 photos and
     * an optional origin. It returns null while no flow has set projectRecaps.
     */
    override val title: String?
        get() {
            var projects = projectRecaps ?: return null
            AppContext.productInfo() as ProductDataSourceImpl
            val json = JsonBuilder.create()
            val shareMode = AppContext.shareMode()
            // Photos are added only when the share mode defines a screenshot type.
            val screenshots =
                shareMode.screenshotType != null
            // The filter runs before both photos and products, so a project not available for sale
            // appears in neither list.
            if (shareMode.onlyForSalable) {
                projects = projects.filter { it.configuration.isAvailableForSale }
            }
            if (screenshots) {
                // Each recap view's photo path is decoded, re-encoded as JPEG and base64 encoded,
                // and empty results are dropped before escaping. For example, with three projects,
                // one without a photo and one whose file cannot be decoded, the list holds one
                // string.
                json.putStrings(
                    "photos",
                    (AppContext.surfaceFormatter() as SurfaceFormatterImpl)
                        .buildRecapViews(projects)
                        .mapNotNull { it.project().photo() }
                        .mapNotNull { PhotoEncoder(File(it)).takeIf { encoded -> encoded.isNotEmpty() } }
                        .map { json.escape(it) })
            }
            json.putItems("products", projects, ProductJson.MAPPER)
            // The origin key is written only for a non-blank value.
            if (!ModelConfiguration.externalAnalyticsOrigin.isNullOrBlank()) {
                json.putString("origin", ModelConfiguration.externalAnalyticsOrigin)
            }
            return json.end()
        }

    override fun setSenderResult(result: SenderFormResult) {
        formResult = result
    }

    /**
     * Writes each manager's fields under that manager's own keys. Null values are skipped, so
     * restoreState falls back to its null defaults for them.
     */
    override fun saveState(savedInstanceState: Bundle?) {
        super.saveState(savedInstanceState)
        val bundle = savedInstanceState ?: return
        for ((_, manager) in processManagers) {
            manager.store?.let {
                bundle.putString(manager.storeKey, it)
            }
            manager.formResult?.let {
                bundle.putSerializable(
                    manager.formResultKey,
                    it
                )
            }
            manager.connectorUrl?.let {
                bundle.putString(manager.connectorUrlKey, it)
            }
            bundle.putInt(manager.attemptsKey, manager.attempts)
            bundle.putBoolean(manager.emptyCartKey, manager.shouldEmptyCart)
        }
    }

    /**
     * forKey must be a ProcessManagers, or the cast throws ClassCastException. The form's STORE
     * field becomes the manager's store, which sendMail later uses as the recipient address before
     * the default address.
     */
    override fun onFormResult(forKey: Any?, result: SenderFormResult) {
        val key: ProcessManagers = forKey as ProcessManagers
        val manager = getManager(key).apply {
            formResult = result
            store = result.stringValueOf(SenderFormField.STORE)
        }
        runProcessStep(manager.nextStep(), key)
    }

    /**
     * Runs the DIRECT_SEND flow with the mode the caller gives. start registers both callbacks and
     * returns the first step.
     */
    override fun showRecap(
        projects: List<ProjectRecapView>,
        mode: ProjectShareMode,
        onError: Function0<Unit>,
        onSuccess: Function0<Unit>
    ) {
        if (!checkPreconditions(projects, mode)) return

        val key = ProcessManagers.DIRECT_SEND
        val next: ProcessManager.Step = getManager(key)
            .start(mode, { onError() }, { onSuccess() })
        runProcessStep(next, key)
    }

    /**
     * Runs the CART flow. The app's current share mode is used for both the checks and the start.
     */
    override fun showRecapList(
            projects: List<ProjectRecapView>,
            onError: () -> Unit,
            onSuccess: () -> Unit) {
        if (!checkPreconditions(projects, AppContext.shareMode())) return

        val key = ProcessManagers.CART
        val next = getManager(key).start(AppContext.shareMode(), { onError() }, { onSuccess() })
        runProcessStep(next, key)
    }

    /**
     * Returns false after showing an info dialog, so the caller simply aborts. projectRecaps is
     * replaced before any check.
     */
    private fun checkPreconditions(projects: List<ProjectRecapView>, mode: ProjectShareMode): Boolean {
        this.projectRecaps = projects

        if (mode.needsInternet) {
            val connectivityManager =
                baseActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // On API 23 and higher the result comes from capabilities. No active network gives
            // NO_NETWORK, missing capabilities give OTHER, no INTERNET gives NO_NETWORK, and no
            // NOT_METERED gives MOBILE_CONNECTION. A metered Wi-Fi hotspot therefore counts as
            // MOBILE_CONNECTION.
            val connectionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.activeNetwork?.let { activeNetwork ->
                    connectivityManager.getNetworkCapabilities(activeNetwork)?.let { capabilities ->
                        when {
                            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> ConnectionType.NO_NETWORK
                            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) -> ConnectionType.MOBILE_CONNECTION
                            else -> ConnectionType.OTHER
                        }
                    } ?: ConnectionType.OTHER
                } ?: ConnectionType.NO_NETWORK
            } else {
                // Older APIs use activeNetworkInfo: absent or not connected gives NO_NETWORK,
                // TYPE_MOBILE gives MOBILE_CONNECTION, and anything else gives OTHER.
                val networkInfo = (baseActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE)
                        as ConnectivityManager).activeNetworkInfo
                if (networkInfo == null || !networkInfo.isConnected) {
                    ConnectionType.NO_NETWORK
                } else {
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE_CONNECTION
                        else -> ConnectionType.OTHER
                    }
                }
            }

            // Only NO_NETWORK stops the flow. A mobile connection is detected but still allowed to
            // proceed.
            if (connectionType == ConnectionType.NO_NETWORK) {
                MessageDialog.create(
                    QuoteButtonLabels.getButtonLabel(
                        baseActivity!!,
                        mode,
                        QuoteButtonLabels.ButtonLabelKey.NO_NETOWRK_TITLE
                    ),
                    FlavorStrings.getActivityString(this, R.string.sentence_no_network),
                    FlavorStrings.getActivityString(this, R.string.ok)
                ).show(baseActivity!!.supportFragmentManager, DialogTag.NETWORK_INFO.tag(this))
                return false
            }
        }

        if (mode.needsPriceCheck) {
            // Shown only for modes that need prices, when checkPriceAvailability rejects the
            // project list.
            if (!ProjectRecapView.checkPriceAvailability(projects)) {
                MessageDialog.create(
                    FlavorStrings.getActivityString(this, R.string.quote),
                    FlavorStrings.getActivityString(this, R.string.error_quote_no_price),
                    FlavorStrings.getActivityString(this, R.string.ok)
                ).show(baseActivity!!.supportFragmentManager, DialogTag.PRICE_ERROR.tag(this))
                return false
            }
        }

        return true
    }

    /**
     * Throws NullPointerException when the map is still empty, that is, before showFragmentAt.
     */
    internal fun getManager(key: ProcessManagers): ProcessManager {
        return processManagers[key]!!
    }

    /**
     * Managers and listeners are created only on the first call. Later calls keep the existing
     * managers with their state and only update the opening mode and the container id.
     */
    override fun showFragmentAt(openingMode: BaseFragment.Mode, containerViewId: Int) {
        this.openingMode = openingMode
        layoutIdForViews = containerViewId
        if (processManagers.isEmpty()) {
            for (key in ProcessManagers.values()) {
                processManagers[key] = ProcessManager(params)
                // For each key, the negative button or a dismiss cancels that key's process
                // through cancelProcess. Any other button does nothing here.
                dialogButtonListeners[key] =
                    { _: DialogInterface, button: Int ->
                        if (button == DialogInterface.BUTTON_NEGATIVE) {
                            cancelProcess(key)
                        }
                    }
                dialogCancelListeners[key] = { cancelProcess(key) }
            }
        }
        ready = true
    }

    /**
     * Only managers that already exist are filled. The map is iterated, so nothing is read back if
     * showFragmentAt has not yet run. Missing keys give null, 0 or false.
     */
    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        if (bundle == null) return
        for ((_, manager) in processManagers) {
            manager.store = bundle.getString(manager.storeKey, null)
            manager.formResult =
                bundle.getSerializable(manager.formResultKey) as SenderFormResult?
            manager.connectorUrl = bundle.getString(manager.connectorUrlKey, null)
            manager.attempts = bundle.getInt(manager.attemptsKey, 0)
            manager.shouldEmptyCart = bundle.getBoolean(manager.emptyCartKey, false)
        }
    }

    /**
     * Both sides treat null as an empty string, so with no stored password an empty attempt
     * matches.
     */
    override fun matches(attempt: CharSequence?): Boolean {
        return (Preferences.password() ?: "") == (attempt?.toString() ?: "")
    }

    /**
     * When the activity state is not safe, the step is dropped, not queued, and the flow stalls
     * until a new call.
     */
    internal fun runProcessStep(next: ProcessManager.Step, key: ProcessManagers) {
        if (!baseActivity!!.isStateSafe()) return

        val manager = getManager(key)
        when (next) {
            // All three connector steps go to stepDispatcher with their key and step. The flow
            // continues from the dialog it shows.
            Step.ECOLIX_CONNECTOR -> stepDispatcher.showConnectorDialog(
                key,
                Step.ECOLIX_CONNECTOR
            )
            Step.SPI_CONNECTOR -> stepDispatcher.showConnectorDialog(
                key,
                Step.SPI_CONNECTOR
            )
            // Advances to the following step first. Then, if no connector handles the manager's
            // connectorUrl, it shows a generic error carrying that URL as detail.
            Step.SPI_OPENING -> {
                val opening = getManager(key)
                runProcessStep(opening.nextStep(), key)
                if (!hasConnector(baseActivity!!, opening.connectorUrl)) {
                    val error = ErrorBuilder.fromThrowable(
                        IOException(
                            FlavorStrings.getActivityString(
                                this, R.string.error_generic
                            )
                        )
                    )
                    error.withDetail(manager.connectorUrl)
                    baseActivity!!.showError(error.error)
                }
            }
            Step.WIN_CONNECTOR -> stepDispatcher.showConnectorDialog(
                key,
                Step.WIN_CONNECTOR
            )
            // The success callback fires at most once and is then cleared. Clearing cancelCallback
            // makes a later cancelProcess for this key call nothing.
            Step.END -> {
                manager.endCallback?.let {
                    it.call()
                    manager.endCallback = null
                }
                manager.cancelCallback = null
            }
            // The validate path returns through accept, because valueSink is this controller and
            // matches checks the entered value.
            Step.PASSWORD_POPUP -> {
                val dialog = PasswordDialog.create(
                    asTitle(FlavorStrings.getActivityString(this, R.string.password)),
                    asMessage(
                        FlavorStrings.getActivityString(
                            this,
                            R.string.password
                        )
                    ),
                    FlavorStrings.getActivityString(
                        this, R.string.validate
                    ),
                    key
                )
                // Binds this key's negative-button and dismiss listeners, so closing the dialog
                // cancels the flow.
                attachListeners(dialog, key)
                dialog.valueSink = this
                dialog.show(
                    baseActivity!!.supportFragmentManager,
                    DialogTag.PASSWORD.tag(this)
                )
            }
            // A stored formResult skips the dialog. Otherwise the phone-and-store form is shown,
            // and its result comes back through onFormResult.
            Step.QUOTE_FORM -> {
                formResult?.let {
                    onFormResult(key, it)
                } ?: run {
                    val dialog = PhoneAndStoreDialog.create(
                        key,
                        FlavorStrings.getActivityString(this, R.string.information),
                        FlavorStrings.getActivityString(this, R.string.send)
                    )
                    attachListeners(dialog, key)
                    dialog.setFormResultCallback(this)
                    dialog.show(
                        baseActivity!!.supportFragmentManager,
                        DialogTag.PHONE_AND_STORE.tag(this)
                    )
                }
            }
            // Prints using the payload recipient, or an empty string when there is none. This
            // branch does not call nextStep.
            Step.PRINT_MAIL -> {
                trackEvent(Analytics.getInstance(), AnalyticsEvent.GeneralAction.SEND_CART)
                MailComposer(baseActivity!!).print(
                    buildMailParams(key).recipient ?: ""
                )
            }
            // With a recipient, a PDF file is created and the mail is sent with it. Without one,
            // the mail goes out with only the payload's attachments.
            Step.SEND_MAIL -> {
                val params = buildMailParams(key)
                if (params.recipient != null) {
                    // The name is "<app_name> - <summary> - <timestamp>.pdf". The timestamp uses
                    // hyphens, so it holds no colons.
                    val fileName =
                        FlavorStrings.getActivityString(this, R.string.app_name) + " - " +
                                FlavorStrings.getActivityString(
                                    this,
                                    R.string.summary
                                ) + " - " +
                                DATE_FORMAT.format(
                                    Date()
                                ) +
                                ".pdf"
                    // The send callback hands the PDF to sendMail, which puts it ahead of the
                    // payload's attachments.
                    MailComposer(
                        baseActivity!!,
                        pdfFile = createPdfFile(baseActivity!!, fileName)
                    ).send(params.recipient!!) { pdf ->
                        sendMail(key, params, pdf)
                    }
                } else {
                    sendMail(key, params)
                }
            }
            // buildWebFormParameters throws IllegalArgumentException unless exactly one project is
            // in projectRecaps.
            Step.SEND_TO_WEBVIEW_GET -> {
                val activity = baseActivity!!
                val intent = Intent(activity, WebViewFormActivity::class.java)
                intent.putExtra("WebFormParametersKey", buildWebFormParameters(projectRecaps!!))
                activity.startActivity(intent)
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            Step.SEND_TO_WEBVIEW_CART -> {
                // The next step runs before the cart fragment is added into the layoutIdForViews
                // container.
                runProcessStep(getManager(key).nextStep(), key)
                //Open the cart in a web view
                val transaction = baseActivity!!.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
                val fragment = WebViewCart()
                val arguments = Bundle()
                BaseFragment.putArguments(arguments, BaseFragment.OpeningMode.NORMAL, params)
                fragment.arguments = arguments
                transaction.add(layoutIdForViews, fragment, "webview_cart_fragment_tag").commit()
                trackEvent(Analytics.getInstance(), AnalyticsEvent.GeneralAction.SEND_CART_TO_WEBVIEW)
            }
            else -> {
                // Any step not listed above aborts with IllegalArgumentException.
                throw IllegalArgumentException("Process step not handled")
            }
        }
    }

    /**
     * Listeners come from the maps built in showFragmentAt. Before that, both lookups yield null.
     */
    internal fun attachListeners(dialog: BaseDialog, key: ProcessManagers) {
        dialog.dismissListener = dialogCancelListeners[key]
        dialog.buttonListener = dialogButtonListeners[key]
    }

    /**
     * The subject and part modes and the HTML style are chosen by comparing integer resources.
     * Quote forms without a PDF get MAIL_USER_INFO_AFTER_INTRO, the PDF and print modes get an
     * HTML style, and all others get MAIL_CLASSIC.
     */
    private fun buildMailParams(key: ProcessManagers): Payload {
        val manager = getManager(key)
        val mode = mapResInt(
            baseActivity!!,
            SubjectMode.PRODUCT_NAMES to R.integer.mail_subject_mode_product_names,
            SubjectMode.CLASSIC to R.integer.mail_subject_mode_classic,
            default = SubjectMode.CLASSIC,
            value = R.integer.mail_subject_mode_value
        )
        val partMode = mapResInt(
            baseActivity!!,
            PartMode.PART_FAMILY to R.integer.mail_part_mode_family_only,
            PartMode.CLASSIC to R.integer.mail_part_mode_classic,
            default = PartMode.CLASSIC,
            value = R.integer.mail_part_mode_value
        )
        val style = when (AppContext.shareMode()) {
            ProjectShareMode.QUOTE_FORM -> Style.MAIL_USER_INFO_AFTER_INTRO
            ProjectShareMode.QUOTE_FORM_WITH_PDF, ProjectShareMode.MAIL_WITH_PDF, ProjectShareMode.PRINT ->
                mapResInt(
                    baseActivity!!,
                    Style.HTML_POLDEM to R.integer.sender_html_style_poldem,
                    Style.HTML_STRESSLESS to R.integer.sender_html_style_stressless,
                    default = Style.HTML,
                    value = R.integer.sender_html_style_value
                )
            else -> Style.MAIL_CLASSIC
        }
        // Attachment files are turned into content provider URIs, so the mail app can read them.
        val payloadParams = PayloadParams(
            style,
            partMode,
            mode
        ) { file: File -> TalrerelFileProvider.contentProviderUri(baseActivity!!, file).toString() }
        // The end and intro texts are included only when their strings are non-empty. The
        // manager's form result is passed along for the user details.
        payloadParams.showEndText = FlavorStrings.getActivityString(this, R.string.mail_end).isNotEmpty()
        payloadParams.showIntroText =
            FlavorStrings.getActivityString(this, R.string.mail_intro).isNotEmpty()
        payloadParams.formResult = manager.formResult
        return (AppContext.surfaceFormatter() as SurfaceFormatterImpl)
            .buildPayload(projectRecaps!!, payloadParams)
    }

    // Resolves each integer resource of the pairs and returns the value whose resource matches the one at [value]
    private fun <T> mapResInt(context: Context, vararg pairs: Pair<T, Int>, default: T, value: Int): T {
        // The pairs are inverted and each resource id is resolved to its integer; when two resolve
        // alike, the later pair wins. Example: PRODUCT_NAMES→1, CLASSIC→0. A value resource of 1
        // returns PRODUCT_NAMES, while 2 returns the default.
        val resources = context.resources
        val current = resources.getInteger(value)
        return pairs.associate { it.second to it.first }
            .mapKeys { resources.getInteger(it.key) }[current] ?: default
    }

    /**
     * Besides disposing registrations and cancelling jobs, it looks up a dialog under every
     * DialogTag and destroys each one found.
     */
    override fun detach() {
        dialogManager.disposeAll()
        eventTracker.cancelAllJobs()

        for (tag in DialogTag.values()) {
            baseActivity!!.supportFragmentManager.findFragmentByTag(tag.tag(this))?.let {
                (it as BaseDialog).onDestroyDialog()
            }
        }
    }

    /**
     * Clears the flag on every manager, not only the one being handled, so the empty-cart question
     * is not asked again.
     */
    private fun resetEmptyCartFlags() {
        for ((_, manager) in processManagers) {
            manager.shouldEmptyCart = false
        }
    }

    /**
     * True if any manager still waits to offer emptying the cart after a mail.
     */
    private fun hasPendingEmptyCart(): Boolean {
        for ((_, manager) in processManagers) {
            if (manager.shouldEmptyCart) return true
        }
        return false
    }

    /**
     * Called by the password dialog. forKey must be a ProcessManagers, and the flow simply
     * advances.
     */
    override fun accept(forKey: Any) {
        val key: ProcessManagers = forKey as ProcessManagers
        runProcessStep(
            getManager(key)
                .nextStep(), key
        )
    }

    /**
     * Also clears endCallback, so a later END step for this key cannot report success after a
     * cancel. cancelCallback runs at most once.
     */
    internal fun cancelProcess(key: ProcessManagers) {
        resetEmptyCartFlags()
        val manager = getManager(key)
        manager.cancelCallback?.let {
            it.call()
            manager.cancelCallback = null
        }
        manager.endCallback = null
    }

    /**
     * For CART the empty-cart flag is set before the mail app opens, so onStart or onResume offers
     * emptying the cart on return. Blank recipient and CC strings become null. Success advances
     * the flow; a missing mail app cancels it and shows an error.
     */
    private fun sendMail(key: ProcessManagers, params: Payload, pdf: File? = null) {
        val manager = getManager(key)
        trackEvent(Analytics.getInstance(), AnalyticsEvent.GeneralAction.SEND_CART)
        if (key.emptyCartOptionOnMailReturn) {
            manager.shouldEmptyCart = true
        }
        EmailSharer.send(
            baseActivity!!,
            params.subject,
            params.body,
            (manager.store
                ?: FlavorStrings.getActivityString(
                    this,
                    R.string.sender_email_default_address
                )
            ).takeUnless { it.isBlank() },
            FlavorStrings.getActivityString(
                this, R.string.fragment_cart_email_cc
            ).takeUnless { it.isBlank() },
            pdf?.let { mutableListOf(it).apply { addAll(params.attachments) } } ?: params.attachments,
            { runProcessStep(manager.nextStep(), key) },
            { throwable: ActivityNotFoundException ->
                cancelProcess(key)
                val error = ErrorBuilder.fromThrowable(throwable)
                error.withMessage(
                    FlavorStrings.getActivityString(
                        this,
                        R.string.sentence_mail_unavailable
                    )
                )
                baseActivity!!.showError(error.error)
            })
    }

    /**
     * Shows the empty-cart dialog only if one is pending and no dialog with that tag is already
     * shown, which avoids a duplicate after onStart.
     */
    override fun onResume() {
        if (baseActivity!!.supportFragmentManager.findFragmentByTag(
                DialogTag.EMPTY_AFTER_MAIL.tag(this)
            ) as EmptyCartDialog? == null
            && hasPendingEmptyCart()
        ) {
            val dialog = EmptyCartDialog.create(
                true,
                FlavorStrings.getActivityString(this, R.string.empty_cart),
                FlavorStrings.getActivityString(this, R.string.empty_cart),
                FlavorStrings.getActivityString(this, R.string.empty)
            )
            dialog.buttonListener = cartDialogButtonListener
            dialog.dismissListener = dialogDismissListener
            dialog.show(
                baseActivity!!.supportFragmentManager,
                DialogTag.EMPTY_AFTER_MAIL.tag(this)
            )
        }
    }

    /**
     * Dialogs recreated by the fragment manager lose their lambda listeners, so each tagged dialog
     * gets its key's listeners again, using the key the dialog stores.
     */
    override fun onStart() {
        // attach eventual listeners and managers
        val existingEmptyCartDialog = baseActivity!!
                .supportFragmentManager
                .findFragmentByTag(DialogTag.EMPTY_AFTER_MAIL.tag(this)) as EmptyCartDialog?

        existingEmptyCartDialog?.let {
            it.buttonListener = cartDialogButtonListener
            it.dismissListener = dialogDismissListener
        }
            ?: run {
                if (hasPendingEmptyCart()) {
                    val dialog = EmptyCartDialog.create(
                        true,
                        FlavorStrings.getActivityString(this, R.string.empty_cart),
                        FlavorStrings.getActivityString(this, R.string.empty_cart),
                        FlavorStrings.getActivityString(this, R.string.empty)
                    )
                    dialog.buttonListener = cartDialogButtonListener
                    dialog.dismissListener = dialogDismissListener
                    dialog.show(
                        baseActivity!!.supportFragmentManager,
                        DialogTag.EMPTY_AFTER_MAIL.tag(this)
                    )
                }
            }
        (baseActivity!!.supportFragmentManager.findFragmentByTag(
            DialogTag.CONNECTOR.tag(this)
        ) as ProcessingDialog?)?.let {
            attachListeners(it, it.managerKey() as ProcessManagers)
            it.listener = stepDispatcher
        }
        (baseActivity!!.supportFragmentManager
            .findFragmentByTag(DialogTag.PASSWORD.tag(this)) as PasswordDialog?)?.let {
            attachListeners(it, it.managerKey() as ProcessManagers)
            it.valueSink = this
        }
        (baseActivity!!.supportFragmentManager.findFragmentByTag(
            DialogTag.PHONE_AND_STORE.tag(this)
        ) as PhoneAndStoreDialog?)?.let {
            attachListeners(it, it.managerKey() as ProcessManagers)
            it.formCallback = this
        }
    }

    /**
     * Negative clears the pending flags. Positive registers a CartRemover and clears them. Any
     * other button is only logged.
     */
    private val cartDialogButtonListener: (DialogInterface, Int) -> Unit =
        { _: DialogInterface, button: Int ->
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                resetEmptyCartFlags()
            } else if (button == DialogInterface.BUTTON_POSITIVE) {
                dialogManager.replace(CartAction.REMOVE, CartRemover(this))
                resetEmptyCartFlags()
            } else {
                Log.i("TalrerelCartFragment", "Empty dialog button not handled.")
            }
        }

    /**
     * Filled per key in showFragmentAt. Its entries react only to BUTTON_NEGATIVE.
     */
    private val dialogButtonListeners =
        mutableMapOf<ProcessManagers, (DialogInterface, Int) -> Unit>()
    /**
     * Filled per key in showFragmentAt. Its entries cancel the flow on any dismiss.
     */
    private val dialogCancelListeners =
        mutableMapOf<ProcessManagers, Function1<DialogInterface, Unit>>()
    /**
     * Dismissing the empty-cart dialog counts as declining, so the question is not repeated.
     */
    private val dialogDismissListener =
        { _: DialogInterface ->
            resetEmptyCartFlags()
        }

    /**
     * Tags are built from the controller's prefixKey and the enum name. The same string is used to
     * show and to find each dialog in onStart, onResume and detach.
     */
    enum class DialogTag {
        CONNECTOR, CONNECTOR_INFO, EMAIL, EMPTY_AFTER_MAIL, NETWORK_INFO, PASSWORD, PHONE_AND_STORE, PRICE_ERROR;

        fun tag(controller: BaseConfiguratorFragment): String {
            return controller.prefixKey("SenderControllerDialog-$name")
        }
    }

    /**
     * Key under which dialogManager holds the cart removal.
     */
    enum class CartAction {
        REMOVE
    }

    /**
     * Its flag decides whether returning from the mail app offers to empty the cart: true for
     * CART, false for DIRECT_SEND.
     */
    enum class ProcessManagers(internal val emptyCartOptionOnMailReturn: Boolean) {
        CART(true),
        DIRECT_SEND(false);

    }

    companion object {
        /**
         * Locale.ENGLISH keeps the file name digits ASCII on any device locale.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.ENGLISH)

        /**
         * The product parameter joins short description, reference and product name with " - ",
         * adding a separator only between non-empty parts. Example: description "Sofa", empty
         * reference and name "Lina" give "Sofa - Lina". Both query values are URL-encoded as
         * UTF-8.
         */
        private fun buildWebFormParameters(projects: List<ProjectRecapView>): ProductDataSource.WebFormParameters {
            AppContext.productInfo() as ProductDataSourceImpl
            if (projects.size != 1) {
                throw IllegalArgumentException("Cannot generate web form parameters for ${projects.size} items")
            }
            val configuration = projects[0].configuration
            var productName = ""
            if (configuration.hasFurniture()) {
                productName = configuration.furniture().name()
            }
            // LinkedHashSet keeps first-seen order and drops repeated shade names or infos.
            val shadeNames = LinkedHashSet<String>()
            val shadeInfos = LinkedHashSet<String>()
            for (shade in configuration.shades().values) {
                shadeNames.add(shade.name())
                // A shade info is "name - reference", or just the name when the reference is
                // empty.
                val shadeInfoBuilder = StringBuilder(shade.name())
                if (shade.reference().isNotEmpty()) {
                    if (shadeInfoBuilder.isNotEmpty()) {
                        shadeInfoBuilder.append(" - ")
                    }
                    shadeInfoBuilder.append(shade.reference())
                }
                shadeInfos.add(shadeInfoBuilder.toString())
            }
            val productParamBuilder = StringBuilder(50)
            configuration.furniture()?.shortDescription()?.let {
                productParamBuilder.append(it)
            }
            if (configuration.reference().isNotEmpty()) {
                if (productParamBuilder.isNotEmpty()) {
                    productParamBuilder.append(" - ")
                }
                productParamBuilder.append(configuration.reference())
            }
            if (productName.isNotEmpty()) {
                if (productParamBuilder.isNotEmpty()) {
                    productParamBuilder.append(" - ")
                }
                productParamBuilder.append(productName)
            }
            val productParam = productParamBuilder.toString()
            var productRef = productParam
            var colorRef = Joiner.on(", ").join(shadeInfos)
            // If encoding fails, the error is reported and the unencoded values are used in the
            // query.
            try {
                productRef = URLEncoder.encode(productParam, "UTF-8")
                colorRef = URLEncoder.encode(colorRef, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                AppContext.errorReporter().report(ErrorBuilder.fromUnhandled(e).error)
            }
            return ProductDataSource.WebFormParameters(
                "?product_ref=$productRef&color_ref=$colorRef",
                productName,
                Joiner.on(", ").join(shadeNames)
            )
        }

        /**
         * A file BitmapFactory cannot decode leaves the stream empty and yields an empty string,
         * which the title getter filters out. Images are re-encoded at JPEG quality 100 and base64
         * encoded without line breaks.
         */
        private object PhotoEncoder : Function1<File, String> {
            override fun invoke(photoFile: File): String {
                val baos = ByteArrayOutputStream()
                val bytes: ByteArray
                try {
                    BitmapFactory.decodeFile(photoFile.absolutePath)
                        ?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    bytes = baos.toByteArray()
                } finally {
                    try {
                        baos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                return Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        }
    }
}
