/*
 * Runs quote creation through an external connector for the current project recaps, and drives a
 * ProcessingDialog while it works. showConnectorDialog classifies the network, then either shows
 * an info dialog or a ProcessingDialog whose arguments carry the manager key and the step name,
 * with this object as its listener. When processing starts, onProcessingStarted runs the matching
 * connector (Ecolix JSON request, SPI project send or Win FTP upload) on the IO dispatcher through
 * eventTracker. Each connector writes its result into the ProcessManager's quoteId, which is read
 * afterwards on the main thread to fill the dialog, found again by its CONNECTOR tag. Failures go
 * through handleError, which cancels the manager's process.
 */
package sender

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.annotation.StringRes
import analytics.Analytics
import analytics.AnalyticsEvent
import app.api.Api
import app.api.SpiConnector
import app.configurator.ConfiguratorView
import app.ui.FlavorStrings
import app.ui.ConnectionType
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.json.ConfigurationSummary
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.datalayer.DataLayerRegistry
import dialog.InfoDialog
import dialog.ProcessingDialog
import errors.ErrorBuilder as ErrorFactory
import ftp.FtpClient
import org.apache.commons.net.ftp.FTPCmd as FtpCommand
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.apache.commons.net.ftp.FTPReply as FtpReplies
import process.ProcessManager
import sender.SenderControllerImpl.DialogTag
import sender.SenderControllerImpl.ProcessManagers as ProcessManagerKey
import win.WinQuote

internal class SenderQuote(
    val controller: SenderControllerImpl,
) : ProcessingDialog.ProcessingListener {
    /**
     * Force-unwraps controller.baseActivity, so any use after the activity is gone throws
     * NullPointerException; every dialog, string and system-service lookup below goes through this
     * getter.
     */
    val activity: BaseActivity
        get() = controller.baseActivity!!

    /**
     * Single key shared by eventTracker.submit and eventTracker.cancel, so interrupting the dialog
     * targets the job started in onProcessingStarted.
     */
    enum class ConnectorKind {
        CONNECTOR
    }

    private val eventTracker
        get() = controller.eventTracker

    /**
     * Needs an attached activity; with no network it shows only an info dialog, so no listener is
     * attached and no connector can run.
     */
    fun showConnectorDialog(
        managerKey: ProcessManagerKey,
        processStep: ProcessManager.Step
    ) {
        // Only Ecolix gets its own title; SPI, WIN and any other step share the generic quote
        // title.
        @StringRes val title: Int = when (processStep) {
            ProcessManager.Step.ECOLIX_CONNECTOR -> R.string.quote_ecolix
            else -> R.string.quote
        }
        // Network check
        val connectionType: ConnectionType
        val context = activity
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active Network and its capabilities are queried; older versions fall
        // back to the NetworkInfo API.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            connectionType = when {
                activeNetwork == null -> ConnectionType.NO_NETWORK
                else -> {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                    when {
                        // Missing capabilities are counted as OTHER rather than NO_NETWORK, so the
                        // processing dialog is still offered.
                        networkCapabilities == null -> ConnectionType.OTHER
                        !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> {
                            ConnectionType.NO_NETWORK
                        }
                        // Internet without NOT_METERED is classed as MOBILE_CONNECTION even if the
                        // transport is not cellular; only NO_NETWORK changes the flow below.
                        !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) -> {
                            ConnectionType.MOBILE_CONNECTION
                        }
                        else -> ConnectionType.OTHER
                    }
                }
            }
        } else {
            val legacyConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = legacyConnectivityManager.activeNetworkInfo
            connectionType = when {
                // The safe call compared with true treats both a null NetworkInfo and a
                // disconnected one as NO_NETWORK, and smart-casts activeNetwork for the next
                // branch.
                activeNetwork?.isConnected != true -> ConnectionType.NO_NETWORK
                activeNetwork.type == ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE_CONNECTION
                else -> ConnectionType.OTHER
            }
        }
        // Checking if dialog should be shown
        if (connectionType != ConnectionType.NO_NETWORK) {
            // Ecolix and WIN get no confirm message, so RESULT_CONFIRM_KEY is left out of the
            // bundle for them; every other step gets the open_quote text.
            @StringRes val message: Int? = when (processStep) {
                ProcessManager.Step.ECOLIX_CONNECTOR,
                ProcessManager.Step.WIN_CONNECTOR,
                -> null
                else -> R.string.open_quote
            }
            // The Ecolix result uses an ok button, the other connectors a close button.
            @StringRes val okButtonLabel: Int = when (processStep) {
                ProcessManager.Step.ECOLIX_CONNECTOR -> R.string.ok
                else -> R.string.close
            }
            // Bundle
            val processingIdentifier = processStep.toString()
            val titleMessage = FlavorStrings.getActivityString(
                controller,
                title
            )
            val request = FlavorStrings.getActivityString(
                controller,
                R.string.request_quote
            )
            val generate = FlavorStrings.getActivityString(
                controller,
                R.string.generate_quote
            )
            val cancel = FlavorStrings.getActivityString(
                controller,
                android.R.string.cancel
            )
            val processing = FlavorStrings.getActivityString(
                controller,
                R.string.processing
            )
            val ok = FlavorStrings.getActivityString(controller, okButtonLabel)
            val openMessage: String? =
                message?.let {
                    FlavorStrings.getActivityString(controller, it)
                }
            // SPI and WIN start without waiting for the user; autoStart is false for every other
            // step, Ecolix included.
            val autoStart = processStep == ProcessManager.Step.SPI_CONNECTOR ||
                processStep == ProcessManager.Step.WIN_CONNECTOR
            // SPI connector automatically validates the quote number when it's been generated.
            val autoValidate = processStep == ProcessManager.Step.SPI_CONNECTOR
            // Dialog
            val processingDialog: ProcessingDialog = ProcessingDialog()
            val arguments = Bundle()
            // The key is serialized so the dialog can hand it back as the key argument of each
            // listener callback, where it is cast to ProcessManagerKey.
            arguments.putSerializable("DialogKey", managerKey)
            arguments.putString("TitleKey", titleMessage)
            arguments.putString("ConfirmationMessageKey", request)
            arguments.putString("ConfirmationPositiveKey", generate)
            arguments.putString("ConfirmationNegativeKey", cancel)
            arguments.putString("WaitingMessageKey", processing)
            arguments.putString("RESULT_CLOSE_KEY", ok)
            if (openMessage != null) {
                arguments.putString("RESULT_CONFIRM_KEY", openMessage)
            }
            arguments.putString("ProcessingIdentifierKey", processingIdentifier)
            arguments.putBoolean("AutoStartKey", autoStart)
            arguments.putBoolean("AutoValidateKey", autoValidate)
            processingDialog.arguments = arguments
            // Listeners and this listener are attached before show, so callbacks fired as soon as
            // an auto-start dialog opens are not missed.
            controller.attachListeners(processingDialog, managerKey)
            processingDialog.listener = this
            // This tag is the one onProcessingStarted and handleError pass to findFragmentByTag to
            // reach the dialog again.
            processingDialog.show(
                activity.supportFragmentManager,
                DialogTag.CONNECTOR.tag(controller)
            )
        } else {
            val title_ = FlavorStrings.getActivityString(
                controller,
                title
            )
            val content = FlavorStrings.getActivityString(
                controller,
                R.string.sender_connector_no_network_message,
            )
            val ok = FlavorStrings.getActivityString(
                controller,
                android.R.string.ok,
            )
            InfoDialog.create(title_, content, ok)
                .show(
                    activity.supportFragmentManager,
                    DialogTag.CONNECTOR_INFO.tag(controller)
                )
        }
    }

    /**
     * Runs the connector for the identifier on Dispatchers.IO, then switches to Main to read
     * manager.quoteId and update the dialog; an unknown identifier returns from the submit block
     * without touching anything. Any throwable from the connectors or the main-thread block is
     * caught and passed to handleError on Main.
     */
    override fun onProcessingStarted(key: Any, processingIdentifier: String?) {
        val managerKey = key as ProcessManagerKey
        val manager = controller.getManager(managerKey)
        eventTracker.submit(ConnectorKind.CONNECTOR, Dispatchers.IO) {
            try {
                when (processingIdentifier) {
                    ProcessManager.Step.ECOLIX_CONNECTOR.toString() ->
                        createEcolixQuote(manager)

                    ProcessManager.Step.SPI_CONNECTOR.toString() ->
                        createSpiQuote(manager)

                    ProcessManager.Step.WIN_CONNECTOR.toString() ->
                        uploadWinQuote(manager)
                    else -> return@submit
                }
                // quoteId is read only after the connector returned; for SPI it is whatever
                // SpiConnector.sendProject gave back, so a null there ends in handleError rather
                // than a result.
                withContext(Dispatchers.Main) {
                    // Getting quote number
                    val quoteNumber = manager.quoteId
                    // The cart tab is selected before the null check, so it also happens when the
                    // quote failed.
                    activity.setCart(ConfiguratorView.Tab.CART)
                    // Getting data for result presentation
                    val dialog =
                        activity.supportFragmentManager.findFragmentByTag(DialogTag.CONNECTOR.tag(controller)) as ProcessingDialog?
                    if (quoteNumber == null) {
                        handleError(
                            managerKey,
                            NullPointerException(
                                "The quote result was not correctly generated.",
                            )
                        )
                    } else {
                        // Only the Ecolix message shows the number, in bold markup: for
                        // quoteNumber "Q42" it ends with the quote_number text followed by "<b>
                        // Q42</b>".
                        val message = when (processingIdentifier) {
                            ProcessManager.Step.ECOLIX_CONNECTOR.toString() ->
                                FlavorStrings.getFlavorString(
                                    activity,
                                    R.string.sentence_quote_ecolix_generated
                                ) + "\n\n" +
                                    FlavorStrings.getFlavorString(
                                        activity,
                                        R.string.quote_number,
                                    ) + "<b> $quoteNumber</b>"
                            else -> FlavorStrings.getFlavorString(
                                activity,
                                R.string.sentence_quote_generated
                            )
                        }
                        if (dialog != null) {
                            // A dialog that is not resumed is dismissed allowing state loss, since
                            // a normal dismiss after the state has been saved would throw.
                            if (dialog.isResumed) {
                                dialog.resultMessage = message
                                dialog.state = ProcessingDialog.ProcessingState.RESULTS
                                // Quote result auto validate mode
                                if (dialog.autoValidate.value!!) {
                                    // In auto-validate mode the dialog is cancelled as soon as the
                                    // result is set, instead of waiting for the user to close it.
                                    dialog.cancelDialog()
                                } else {
                                    dialog.requireActivity().runOnUiThread {
                                        dialog.enableClosingButton()
                                        dialog.showCloseButton()
                                    }
                                }
                            } else {
                                dialog.dismissAllowingStateLoss()
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                withContext(Dispatchers.Main) {
                    handleError(managerKey, throwable)
                }
            }
        }
    }

    /**
     * The connector job is cancelled only for the three connector identifiers, but the manager's
     * process is cancelled for any identifier.
     */
    override fun onProcessingInterrupted(key: Any, processingIdentifier: String?) {
        when (processingIdentifier) {
            ProcessManager.Step.ECOLIX_CONNECTOR.toString(),
            ProcessManager.Step.SPI_CONNECTOR.toString(),
            ProcessManager.Step.WIN_CONNECTOR.toString(),
            -> eventTracker.cancel(ConnectorKind.CONNECTOR)
            else -> Unit
        }
        controller.cancelProcess(key as ProcessManagerKey)
    }

    /**
     * Confirming skips the remaining steps and runs END directly.
     */
    override fun onConfirmed(key: Any) {
        val managerKey = key as ProcessManagerKey
        controller.runProcessStep(ProcessManager.Step.END, managerKey)
    }

    /**
     * Cancelling does not stop the flow: it runs whatever step the manager reports as next.
     */
    override fun onCancelled(key: Any) {
        val managerKey = key as ProcessManagerKey
        val manager = controller.getManager(managerKey)
        val step = manager.nextStep()
        controller.runProcessStep(step, managerKey)
    }

    /**
     * Called on the main thread from onProcessingStarted; it marks the dialog as failed or
     * dismisses it, cancels the process, then shows the message ErrorFactory derives from the
     * throwable.
     */
    private fun handleError(managerKey: ProcessManagerKey, error: Throwable) {
        val dialog =
            activity.supportFragmentManager.findFragmentByTag(DialogTag.CONNECTOR.tag(controller)) as ProcessingDialog?
        if (dialog != null) {
            val message =
                FlavorStrings.getFlavorString(activity, R.string.sentence_quote_fail)
            if (dialog.isResumed) {
                dialog.state = ProcessingDialog.ProcessingState.ERROR
                dialog.resultMessage = message
                dialog.requireActivity().runOnUiThread { dialog.enableClosingButton() }
            } else {
                dialog.dismissAllowingStateLoss()
            }
        }
        controller.cancelProcess(managerKey)
        activity.showError(
            ErrorFactory.fromThrowable(error).message,
        )
    }

    private suspend fun createEcolixQuote(formResult: ProcessManager) {
        // Force unwrap: with no recaps list the NullPointerException is caught by
        // onProcessingStarted and reported through handleError.
        val projectRecaps = controller.projectRecaps!!
        // Getting server credentials for ecolix
        val settings = DataLayerRegistry.CatalogRegistry.connectorSettings()
        val server = settings.externalServer()
        val storeCode = settings.storeCode()
        // requireNotNull throws IllegalArgumentException with these messages, which reach the user
        // through handleError.
        requireNotNull(server) { "No ecolix server. Please check for credentials availability before trying to create a quote." }
        requireNotNull(storeCode) { "No ecolix server. Please check for credentials availability before trying to create a quote." }
        val object_ = buildJsonObject {
            put("url", server.url)
            put("login", server.login)
            put("password", server.password)
            put("store_code", storeCode)
            // Only the first recap names the reference; with no recaps or no project it falls back
            // to "Project", e.g. "Kitchen - 123456" when the name is Kitchen and the clock reads
            // 123456 ms.
            val projectRecap = projectRecaps.firstOrNull()
            val project = projectRecap?.project()
            val projectName = project?.name() ?: "Project"
            // Quote reference built from the project name and the current time
            put(
                "quote_reference",
                projectName + " - " + System.currentTimeMillis(),
            )
            val p = ConfigurationSummary.SummaryParameters()
            // Every recap contributes its configuration paired with its quantity to the summary.
            val configurationsWithQuantity = projectRecaps.map { it.configuration to it.quantity }
            p.setConfigurationsWithQuantity(configurationsWithQuantity)
            p.includeProductDescriptionForAccessories = true
            // summaryOf receives the builder itself, so the summary fields land in the same object
            // as the credentials and reference.
            ConfigurationSummary.summaryOf(this, p)
        }

        val root = buildJsonObject {
            put("quote", object_)
        }

        // Sending request
        val response = Api.sendEcolixQuote(root.toString())

        // Result handle
        formResult.quoteId = response
        // quoteId is assigned before this check, so a null response also clears any earlier id
        // before the exception is thrown; analytics is tracked only on success.
        if (response == null) {
            throw NullPointerException("The quote id was not correctly generated.")
        }
        Analytics.get().trackGeneral(AnalyticsEvent.GeneralAction.SEND_QUOTE)
    }

    /**
     * Sends the recaps with the manager's form result, or an empty SenderFormResult when there is
     * none, and stores the returned value as both quoteId and connectorUrl.
     */
    private suspend fun createSpiQuote(processManager: ProcessManager) {
        val activity = this.activity
        val projectRecaps = controller.projectRecaps!!
        val formResult = processManager.formResult ?: SenderFormResult()
        processManager.quoteId = SpiConnector.sendProject(
            activity, projectRecaps, formResult
        )
        // The quote is the link that opens the project on the SPI server (SPI_OPENING).
        processManager.connectorUrl = processManager.quoteId
        Analytics.get().trackGeneral(AnalyticsEvent.GeneralAction.SEND_QUOTE)
    }

    /**
     * Builds a WinQuote from every recap plus an optional single photo and uploads the photo file
     * and the quote text over FTP; quoteId is set to the quote file name only after both uploads
     * succeed.
     */
    private suspend fun uploadWinQuote(processManager: ProcessManager) {
        val projectRecaps = controller.projectRecaps!!
        val formResult = processManager.formResult ?: SenderFormResult()
        // Win quote creation
        val photo = ProjectRecapView.extractSingleProjectPhoto(projectRecaps)
        val winQuote = WinQuote(formResult, photo)
        projectRecaps.forEach { project ->
            winQuote.add(project)
        }
        // Server credentials check
        val externalServer = DataLayerRegistry.CatalogRegistry.connectorSettings().externalServer()
            ?: throw IllegalStateException("No ftp server to use")
        val photoFileName = winQuote.photoFileName
        val quoteFileName = winQuote.quoteFileName
        val zipPath = photo
        val quoteString = winQuote.builder.toString()
        // Connect FTP
        val client = FtpClient()
        try {
            client.connect(externalServer.url)
            // The reply to the connection itself is checked first; a non-positive code disconnects
            // and throws before any login is tried.
            if (!FtpReplies.isPositiveCompletion(client.replyCode)) {
                client.disconnect()
                throw IllegalStateException("FTP server refused connection.")
            }
            // USER
            client.sendRawCommand(FtpCommand.USER.command, externalServer.login)
            // A positive reply to USER is accepted alone; a 3xx reply means more input is needed,
            // so PASS is sent and must complete positively. Because && binds tighter than ||, PASS
            // is sent only in the 3xx case.
            if (FtpReplies.isPositiveCompletion(client.replyCode) || client.replyCode in 300..399 && FtpReplies.isPositiveCompletion(
                    client.sendRawCommand(FtpCommand.PASS.command, externalServer.password)
                )
            ) {
                // PASSWORD OK -- ENTER PASSIVE MODE
                if (client.sendCommand(FtpCommand.PASV) == 227) {
                    client.dataConnectionMode = 3
                    client.parsePassiveModeReply(client.replyLines[0])
                }
                // Local passive mode
                client.dataConnectionMode = 2
                client.passiveHost = null
                client.passivePort = -1
                // Specify binary format
                if (FtpReplies.isPositiveCompletion(client.sendCommandWithArgument(FtpCommand.TYPE, "I"))) {
                    client.fileType = 2
                }
                // The photo is stored before the quote; if either store returns false an
                // IllegalStateException is thrown and the finally block still disconnects.
                if (zipPath != null) {
                    FileInputStream(File(zipPath)).use {
                        if (!client.storeFile(photoFileName, it)) {
                            throw IllegalStateException("Cannot send photo to ftp.")
                        }
                    }
                }
                // Kotlin's toByteArray encodes the quote text as UTF-8.
                ByteArrayInputStream(quoteString.toByteArray()).use {
                    if (!client.storeFile(quoteFileName, it)) {
                        throw IllegalStateException("Cannot send quote to ftp.")
                    }
                }
                // QUIT
                client.sendCommand(FtpCommand.QUIT)
            } else {
                // BAD PASSWORD
                client.sendCommand(FtpCommand.QUIT)
                // Wrong credentials send QUIT before throwing; the message reaches the user
                // through handleError.
                throw IllegalStateException("Cannot connect to ftp, wrong credentials")
            }
        } finally {
            // Disconnect FTP
            if (client.isConnected()) {
                try {
                    client.disconnect()
                } catch (f: IOException) {
                }
            }
        }
        withContext(Dispatchers.Main) {
            // The file name becomes the quote id that onProcessingStarted checks for null once
            // this function returns.
            processManager.quoteId = quoteFileName
        }
    }
}
