package com.talrerel.quadenix.android.activities.splashscreen

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import permissions.StoragePermissionManager
import android.os.IBinder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import api.UnauthorizedException
import api.UserSession
import app.api.CallRequest
import app.errors.ErrorManager
import app.parameter.AppParameters
import app.preferences.Preferences
import app.service.CacheServiceConnector
import app.splash.DownloadAllSwitchListener
import app.splash.ShowTutorialGifAction
import app.splash.SplashscreenTutorialController
import app.ui.listeners.SwitchClickListener
import app.splash.SplashButtonListener
import app.splash.SplashRetryListener
import app.ui.AnimationMode
import app.ui.FlavorStrings
import app.ui.ViewUtils
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.services.CacheService
import com.talrerel.quadenix.android.util.AppOpeningManager
import com.talrerel.quadenix.android.util.views.TalrerelProgressBar
import ipc.IDownloadService
import errors.ErrorHandler
import errors.ErrorBuilder as Failure

/**
 * The launcher: asks for the login, has the cache service download the catalogue, shows its
 * progress, then hands over to AppOpeningManager. The Presenter holds the state, the ViewHolder
 * the views, and ViewStateUpdater applies the one to the other.
 */
class SplashScreenActivity : AppCompatActivity(), ErrorHandler {

    /** What a download fetches; downloadMode is the cache level it needs. */
    enum class SplashscreenDownloadMode(val downloadMode: CallRequest) {
        REQUIRED(CallRequest.REQUIRED),
        REQUIRED_WITH_MINIMAL_DATA(CallRequest.REQUIRED_WITH_MINIMAL_DATA),
        REQUIRED_WITH_PHOTOS(CallRequest.REQUIRED_WITH_PHOTOS),
        ALL(CallRequest.ALL),
        /** Everything, for use without a connection (settings). */
        OFFLINE_MODE(CallRequest.ALL),
        /** The data again, whatever the cache status (settings). */
        FORCE_UPDATE(CallRequest.REQUIRED);

        /** An update of data already there, not a first download. */
        val isUpdate: Boolean
            get() = this == FORCE_UPDATE
    }

    enum class State {
        /** Waiting for the cache service. */
        IDLE,
        WAITING_CREDENTIALS,
        /** The flavour's default login: one button, behind the terms of use. */
        DEFAULT_CREDENTIALS,
        /** A login is stored: one button starts the download with it. */
        STORED_CREDENTIALS,
        DOWNLOADING,
        PAUSED,
        /** The download failed; the data already there can be used. */
        WAITING_FOR_CONFIRMATION,
        /** The download failed and the data can't be used. */
        WAITING_FOR_CONFIRMATION_NOT_USABLE,
        FINISHED
    }

    enum class DialogTag {
        DOWNLOAD_STOP_DIALOG
    }

    /**
     * The views of R.layout.activity_splashscreen.
     */
    class ViewHolder(view: View) : ActivityWrapper(view) {
        val rootView: View = view
        val titleView: View = findView(R.id.splashscreen_title)
        val messageView: TextView = findView(R.id.splashscreen_message)
        val credentialsView: View = findView(R.id.splashscreen_credentials)
        val loginView: View = findView(R.id.splashscreen_login_container)
        val loginField: EditText = findView(R.id.splashscreen_login)
        val passwordView: View = findView(R.id.splashscreen_password_container)
        val passwordField: EditText = findView(R.id.splashscreen_password)
        val downloadAllSwitch: CompoundButton = findView(R.id.splashscreen_download_all)
        val loginButton: Button = findView(R.id.splashscreen_login_button)
        val progressView: TalrerelProgressBar = findView(R.id.splashscreen_progress)
        val progressLabel: TextView = findView(R.id.splashscreen_progress_label)
        val pauseButton: Button = findView(R.id.splashscreen_pause)
        val cancelButton: Button = findView(R.id.splashscreen_cancel)
        val retryButton: Button = findView(R.id.splashscreen_retry)
        val resumeButton: Button = findView(R.id.splashscreen_resume)

        /** The text messageView shows, so that an unchanged message is not faded again. */
        var currentMessage: String? = null

        /** Hides the views (their cover fades in). */
        fun fadeIn(transition: AnimationMode, vararg views: View) {
            ViewUtils.fadeOut(transition, FADE_DURATION, false, null, null, *views)
        }

        /** Shows the views (their cover fades out). */
        fun fadeOut(transition: AnimationMode, vararg views: View) {
            ViewUtils.fadeIn(transition, FADE_DURATION, null, null, *views)
        }
    }

    /**
     * Runs actions on the view holder while the layout is there.
     */
    class ViewProvider {
        internal var holder: ViewHolder? = null

        fun withView(action: (ViewHolder) -> Unit) {
            holder?.let(action)
        }

        fun runAction(action: (ViewHolder) -> Unit) = withView(action)
    }

    /**
     * The cache service connection: binds CacheService and relays its events to the presenter.
     */
    class ServiceBinder(private val activity: SplashScreenActivity) : CacheServiceConnector.Listener,
        ServiceConnection {
        private val connector = CacheServiceConnector().also { it.listener = this }
        private var pendingMode: SplashscreenDownloadMode? = null
        internal var logoutPending = false
        internal var connected = false

        fun bind() {
            if (!connector.bound) {
                connector.bound = activity.applicationContext.bindService(
                    Intent(activity, CacheService::class.java), this, Context.BIND_AUTO_CREATE
                )
            }
        }

        fun unbind() {
            connected = false
            val wasBound = connector.bound
            connector.bound = false
            connector.disconnect(activity)
            if (wasBound) activity.applicationContext.unbindService(this)
        }

        /**
         * The connector takes the service's binder. A connection without one has no service
         * behind it: the login goes on, a download can't.
         */
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            if (binder != null) {
                // A logout wipes the data and the user in the service before the form shows.
                if (logoutPending) (binder as? IDownloadService)?.logout().also { logoutPending = false }
                connector.connection.onServiceConnected(name, binder)
                return
            }
            unbind()
            val mode = pendingMode
            pendingMode = null
            if (mode != null) {
                activity.presenter.onServiceError(IllegalStateException("No cache service for : ${mode.name}"), true)
            } else {
                activity.presenter.onServiceConnected()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            connected = false
            connector.connection.onServiceDisconnected(name)
        }

        /** A running download can be paused. */
        fun canPause(activity: SplashScreenActivity): Boolean = connector.isServiceBusy(activity)

        fun isBusy(): Boolean = connector.isServiceBusy(activity)

        /**
         * Starts the service and its download; waits for the connection when there is none yet.
         */
        fun startDownload(mode: SplashscreenDownloadMode) {
            activity.startService(Intent(activity, CacheService::class.java))
            if (connected) {
                if (!connector.startDownload(mode, activity)) {
                    activity.handleError(Failure.of(IllegalStateException("Download not started : ${mode.name}")).report)
                }
            } else {
                pendingMode = mode
                bind()
            }
        }

        /** Stops the service: its download stops where it is. */
        fun stop() {
            pendingMode = null
            unbind()
            activity.stopService(Intent(activity, CacheService::class.java))
        }

        /** Connected, callback registered. */
        override fun onFinished() {
            connected = true
            val mode = pendingMode
            pendingMode = null
            if (mode != null) startDownload(mode) else activity.presenter.onServiceConnected()
        }

        override fun onStarted() = Unit

        override fun onProgress(title: String?, status: String?, progress: Int) =
            activity.presenter.onProgress(title, status, progress)

        override fun onLog(title: String?, log: String?, progress: Int) =
            activity.presenter.onStepProgress(title, log, progress)

        override fun onError(th: Throwable?, fatal: Boolean) = activity.presenter.onServiceError(th, fatal)

        override fun onStopped() = Unit

        override fun onDone() = activity.presenter.onDownloadFinished()
    }

    /**
     * The splash screen's state and what the views show of it. Its decisions compare the state
     * with plain conditions: the click listeners switch on WhenMappings below.
     */
    class Presenter(@JvmField val activity: SplashScreenActivity) {
        @JvmField
        var state: State? = State.IDLE
        @JvmField
        var downloadMode: SplashscreenDownloadMode? = null

        private var loginHint: String? = null
        private var errorShown = false
        private var downloadTitle: String? = null
        private var downloadStatus: String? = null
        private var progressPercent = 0
        private var progressMax = 0
        private var maxProgressShown = false
        private var credentialsToFill = false
        private var autoStart = true

        /**
         * Answers the two dialogs the splash shows: the terms of use (default credentials) and the
         * download stop confirmation.
         */
        @JvmField
        val stopDialogListener: (DialogInterface, Int) -> Unit = { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (state == State.DEFAULT_CREDENTIALS) {
                    // Terms accepted: crash reporting on, then log in with the default credentials.
                    Preferences.save(activity.applicationContext, "CRASH_REPORTING_STATE", true)
                    TalrerelApplication.initCrashReporting(activity.applicationContext)
                    fillCredentials(true)
                } else if (state == State.DOWNLOADING || state == State.PAUSED) {
                    activity.serviceBinder.stop()
                    AppParameters.setDownloadMode(activity, null)
                    // Stopped by the user: the login waits for a click.
                    disableAutoStart()
                    showCredentials()
                }
            }
        }

        /**
         * The service is there: follow a running download, start the one asked for, or ask for
         * the login.
         */
        internal fun onServiceConnected() {
            if (state != State.IDLE) return
            val requested = activity.requestedMode()
            when {
                activity.serviceBinder.isBusy() -> {
                    downloadMode = requested ?: storedMode() ?: configuredMode()
                    state = State.DOWNLOADING
                    refresh()
                }
                requested != null -> {
                    downloadMode = requested
                    startDownloadFlow(false)
                }
                else -> showCredentials()
            }
        }

        /**
         * Shows the login the preferences or the flavour give; a stored login with an
         * interrupted or new download starts by itself.
         */
        internal fun showCredentials() {
            credentialsToFill = true
            downloadTitle = null
            downloadStatus = null
            state = when {
                !Preferences.login().isNullOrEmpty() -> State.STORED_CREDENTIALS
                FlavorStrings.getFlavorString(activity, R.string.default_login).isNotEmpty() -> State.DEFAULT_CREDENTIALS
                else -> State.WAITING_CREDENTIALS
            }
            if (state == State.STORED_CREDENTIALS && autoStart) {
                startDownloadFlow(false)
            } else {
                refresh()
            }
        }

        /**
         * Logs in with the default credentials of the flavour.
         */
        fun fillCredentials(fromUser: Boolean) {
            storeCredentials(
                FlavorStrings.getFlavorString(activity, R.string.default_login),
                FlavorStrings.getFlavorString(activity, R.string.default_password)
            )
            startDownloadFlow(fromUser)
        }

        /**
         * Starts the download: with the typed login when the user clicked on the login form.
         */
        fun startDownloadFlow(fromUser: Boolean) {
            if (fromUser && state == State.WAITING_CREDENTIALS) {
                var login = ""
                var password = ""
                activity.viewProvider.withView {
                    login = it.loginField.text.toString().trim()
                    password = it.passwordField.text.toString()
                }
                if (login.isEmpty() || password.isEmpty()) {
                    setMessage(FlavorStrings.getFlavorString(activity, R.string.sentence_fail_login), true)
                    return
                }
                storeCredentials(login, password)
            }
            val mode = downloadMode ?: storedMode() ?: configuredMode()
            downloadMode = mode
            AppParameters.setDownloadMode(activity, mode)
            loginHint = null
            errorShown = false
            downloadTitle = FlavorStrings.getFlavorString(activity, R.string.synchronization)
            downloadStatus = null
            progressPercent = 0
            maxProgressShown = false
            state = State.DOWNLOADING
            refresh()
            activity.showTutorial()
            activity.serviceBinder.startDownload(mode)
        }

        private fun storeCredentials(login: String, password: String) {
            if (login != Preferences.login() || password != Preferences.password()) {
                Preferences.putString(activity, "LOGIN", login)
                Preferences.putString(activity, "PASSWORD", password)
                // A new login needs a new token.
                UserSession.current?.token = null
            }
        }

        /** Retry after a failed download. */
        fun onStartClicked() {
            setMessage(null, false)
            startDownloadFlow(false)
        }

        /** Pause while downloading, resume when paused. */
        fun onPauseClicked() {
            if (state == State.DOWNLOADING) {
                activity.serviceBinder.stop()
                state = State.PAUSED
                refresh()
            } else if (state == State.PAUSED) {
                startDownloadFlow(false)
            }
        }

        /** The next starts wait for a click instead of downloading by themselves. */
        fun disableAutoStart() {
            autoStart = false
        }

        /**
         * The data is there: the app opens once the deep link and the AR check are done.
         */
        fun onDownloadFinished() {
            if (state == State.FINISHED) return
            state = State.FINISHED
            refresh()
            activity.openApp()
        }

        internal fun onProgress(title: String?, status: String?, progress: Int) {
            if (state != State.DOWNLOADING) return
            downloadTitle = title
            downloadStatus = status
            progressPercent = progress
            maxProgressShown = false
            refresh()
        }

        /** A step of the download: its position is the progress to show. */
        internal fun onStepProgress(title: String?, status: String?, progress: Int) {
            if (state != State.DOWNLOADING) return
            downloadTitle = title
            downloadStatus = status
            progressMax = progress
            maxProgressShown = true
            refresh()
        }

        /**
         * A refused login asks for it again; a failure that stops the download asks whether to
         * retry, or to go on with the data already there when it can be used; any other error is
         * only shown (the service retries by itself).
         */
        internal fun onServiceError(error: Throwable?, fatal: Boolean) {
            when {
                error is UnauthorizedException || error?.cause is UnauthorizedException -> {
                    activity.serviceBinder.stop()
                    AppParameters.setDownloadMode(activity, null)
                    credentialsToFill = true
                    state = if (FlavorStrings.getFlavorString(activity, R.string.default_login).isNotEmpty())
                        State.DEFAULT_CREDENTIALS else State.WAITING_CREDENTIALS
                    setMessage(FlavorStrings.getFlavorString(activity, R.string.sentence_fail_login), true)
                }
                fatal -> {
                    // FULL_DOWNLOAD stays set until a full download went through.
                    state = if (Preferences.getBoolean(activity, "FULL_DOWNLOAD"))
                        State.WAITING_FOR_CONFIRMATION_NOT_USABLE else State.WAITING_FOR_CONFIRMATION
                    setMessage(errorText(error), true)
                }
                else -> setMessage(error?.localizedMessage, true)
            }
        }

        private fun errorText(error: Throwable?): String {
            val failed = FlavorStrings.getFlavorString(activity, R.string.download_failed)
            return error?.localizedMessage?.let { "$failed : $it" } ?: failed
        }

        fun setMessage(message: String?, isError: Boolean) {
            loginHint = message
            errorShown = isError
            refresh()
        }

        /** The view shows the presenter's state. */
        internal fun refresh(initial: Boolean = false) {
            activity.viewProvider.withView(
                ViewStateUpdater(this, activity, initial, if (initial) AnimationMode.INSTANT else AnimationMode.ANIMATE)
            )
            credentialsToFill = false
        }

        private fun storedMode(): SplashscreenDownloadMode? =
            Preferences.getString(activity, "DOWNLOAD_MODE_ID")
                ?.takeIf { it.isNotEmpty() }
                ?.let { name -> SplashscreenDownloadMode.values().firstOrNull { it.name == name } }

        /** The flavour's download mode, or everything when the user asked for it. */
        private fun configuredMode(): SplashscreenDownloadMode {
            if (Preferences.getBoolean(activity, "DOWNLOAD_ALL_SWITCH")) return SplashscreenDownloadMode.ALL
            val resources = activity.resources
            val value = resources.getInteger(R.integer.download_mode)
            return mapOf(
                R.integer.download_mode_required_only to SplashscreenDownloadMode.REQUIRED,
                R.integer.download_mode_required_with_minimal_data to SplashscreenDownloadMode.REQUIRED_WITH_MINIMAL_DATA,
                R.integer.download_mode_required_with_photos to SplashscreenDownloadMode.REQUIRED_WITH_PHOTOS,
                R.integer.download_mode_all to SplashscreenDownloadMode.ALL
            ).mapKeys { resources.getInteger(it.key) }[value] ?: SplashscreenDownloadMode.ALL
        }

        /**
         * Index of each state in the switches of SplashButtonListener: 4 and 5 a running or
         * paused download, 6 a finished one, 7 a failure whose data can be used.
         */
        object WhenMappings {
            @JvmField
            val `$SwitchMap$com$talrerel$quadenix$android$activities$splashscreen$SplashScreenActivity$State`: IntArray =
                IntArray(State.values().size).also {
                    it[State.DEFAULT_CREDENTIALS.ordinal] = 1
                    it[State.WAITING_CREDENTIALS.ordinal] = 2
                    it[State.STORED_CREDENTIALS.ordinal] = 3
                    it[State.DOWNLOADING.ordinal] = 4
                    it[State.PAUSED.ordinal] = 5
                    it[State.FINISHED.ordinal] = 6
                    it[State.WAITING_FOR_CONFIRMATION.ordinal] = 7
                }
        }

        companion object {
            @JvmStatic
            fun getState(p: Presenter): State? = p.state

            @JvmStatic
            fun getDownloadMode(p: Presenter): SplashscreenDownloadMode? = p.downloadMode

            /** True once after the presenter chose the login to show. */
            @JvmStatic
            fun shouldFillCredentials(p: Presenter): Boolean = p.credentialsToFill

            @JvmStatic
            fun getLoginHint(p: Presenter): String? = p.loginHint

            @JvmStatic
            fun isError(p: Presenter): Boolean = p.errorShown

            @JvmStatic
            fun getDefaultHint(p: Presenter): String =
                FlavorStrings.getFlavorString(p.activity, R.string.connection_required)

            @JvmStatic
            fun getDownloadTitle(p: Presenter): String? = p.downloadTitle

            @JvmStatic
            fun getDownloadStatus(p: Presenter): String? = p.downloadStatus

            @JvmStatic
            fun getProgressPercent(p: Presenter): Int = p.progressPercent

            @JvmStatic
            fun getProgressMax(p: Presenter): Int = p.progressMax

            @JvmStatic
            fun usesMaxProgress(p: Presenter): Boolean = p.maxProgressShown
        }
    }

    internal val presenter = Presenter(this)
    internal val viewProvider = ViewProvider()
    internal val serviceBinder = ServiceBinder(this)
    private val openingManager = AppOpeningManager()
    private val tutorial = SplashscreenTutorialController(this)

    /** Between onStart and onStop: dialogs can be shown. */
    var isStarted = false
        private set

    fun getPresenter(): Presenter = presenter

    fun getViewProvider(): ViewProvider = viewProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        val holder = ViewHolder(findViewById<View>(R.id.splashscreen_root)!!)
        viewProvider.holder = holder
        // The cache service counts its progress from 0 to 1000.
        holder.progressView.max = PROGRESS_MAX
        holder.loginButton.setOnClickListener(SplashButtonListener(this, 0))
        holder.cancelButton.setOnClickListener(SplashButtonListener(this, 1))
        holder.resumeButton.setOnClickListener(SplashButtonListener(this, 2))
        holder.retryButton.setOnClickListener(SplashRetryListener(this, 0))
        holder.pauseButton.setOnClickListener { presenter.onPauseClicked() }
        val showPassword = ShowPasswordAction(this)
        val hideKeyboard = HideKeyboardAction(this)
        holder.passwordView.setOnClickListener { showPassword(it) }
        holder.rootView.setOnClickListener { hideKeyboard(it) }
        holder.loginField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) viewProvider.withView(FocusPasswordAction)
            actionId == EditorInfo.IME_ACTION_NEXT
        }
        holder.passwordField.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) hideKeyboard(v)
            actionId == EditorInfo.IME_ACTION_DONE
        }
        holder.downloadAllSwitch.isChecked = Preferences.getBoolean(this, "DOWNLOAD_ALL_SWITCH")
        holder.downloadAllSwitch.setOnCheckedChangeListener(DownloadAllSwitchListener(this))
        tutorial.tutorialView = SplashscreenTutorialController.TutorialViewHolder(findViewById(R.id.splashscreen_tutorial)!!)
        tutorial.tutorialView!!.skipButton.setOnClickListener(SwitchClickListener(tutorial, 19))
        presenter.refresh(true)
    }

    /** The tutorial's GIF, shown once while the first download runs. */
    internal fun showTutorial() {
        if (tutorial.tutorialStarted) return
        tutorial.tutorialStarted = true
        ShowTutorialGifAction(tutorial)()
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        if (intent.getBooleanExtra(packageName + "LOGOUT_MODE", false)) {
            // Logged out: the stored user goes, the form asks for another login.
            intent.removeExtra(packageName + "LOGOUT_MODE")
            Preferences.resetUser()
            UserSession.current?.token = null
            serviceBinder.logoutPending = true
        }
        serviceBinder.bind()
    }

    override fun onStop() {
        isStarted = false
        super.onStop()
    }

    override fun onDestroy() {
        serviceBinder.unbind()
        openingManager.release()
        viewProvider.holder = null
        super.onDestroy()
    }

    /** The download mode the starting intent asks for (settings: update, offline). */
    internal fun requestedMode(): SplashscreenDownloadMode? =
        intent.getStringExtra(packageName + "DOWNLOAD_MODE")?.let { SplashscreenDownloadMode.valueOf(it) }

    /** The storage permission the opening asked for was granted: the opening goes on. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == StoragePermissionManager.REQUEST_CODE &&
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            openingManager.openApp()
        }
    }

    internal fun openApp() {
        openingManager.start(this, AppOpeningManager.OpeningOrigin.APP_START)
        openingManager.initialized = true
        openingManager.openApp()
    }

    /** Reports the error; the splash screen goes on. */
    fun handleError(report: Failure.Report) {
        report.send()
    }

    /** Shows the error, then closes the splash screen. */
    fun handleFatalError(error: ErrorManager.Error) {
        Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun show(error: ErrorManager.Error) = handleFatalError(error)

    companion object {
        private const val FADE_DURATION = 300L
        private const val PROGRESS_MAX = 1000

        @JvmStatic
        fun getPresenter(activity: SplashScreenActivity): Presenter = activity.presenter

        @JvmStatic
        fun getViewProvider(activity: SplashScreenActivity): ViewProvider = activity.viewProvider

        @JvmStatic
        fun getServiceBinder(activity: SplashScreenActivity): ServiceBinder = activity.serviceBinder

        /** Starts the app again from the splash screen, alone in a new task. */
        @JvmStatic
        fun launch(activity: Activity?) {
            val context: Context = activity ?: TalrerelApplication.application
            context.startActivity(
                Intent(context, SplashScreenActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            activity?.finish()
        }

        /** Opens the splash screen to run a download of the given mode. */
        @JvmStatic
        fun startWithMode(activity: Activity, mode: SplashscreenDownloadMode) {
            activity.startActivity(
                Intent(activity, SplashScreenActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(activity.packageName + "DOWNLOAD_MODE", mode.name)
            )
            activity.finish()
        }
    }
}
