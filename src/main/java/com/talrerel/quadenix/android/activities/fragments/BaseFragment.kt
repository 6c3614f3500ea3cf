package com.talrerel.quadenix.android.activities.fragments

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.datasheet.DatasheetFragment
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.casabianca.R
import app.configurator.ConfiguratorView
import app.listeners.panel.Screen
import app.ui2.ActivityWrapper
import app.ui2.ViewBinding
import java.lang.reflect.Field
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import operations.ActivityOperation
import operations.ActivityOperationFallback
import operations.ChildOperation
import operations.ChildOperationFallback
import app.recycler.RecyclerSetup
import app.configurator4.DisposableRegistry
import app.configurator4.JobRegistry
import views.DrawerItem
import views.MessageView

/**
 * The base fragment, **every** fragment in the app should extend it.<br></br>
 * It manages its view holder, its link with the parent activity
 * and its opening mode (normal screen by default, or drawer).
 *
 * @param <VIEW_CONTENT> the view associated with this fragment
 */
abstract class BaseFragment<VIEW_CONTENT : ActivityWrapper>() : Fragment(),
    DrawerItem,
    DefaultLifecycleObserver {
    /**
     * Selects whether behavior and title updates go to the drawer or the main screen.
     */
    enum class Mode {
        DRAWER,
        NORMAL,
    }

    /** Other names the callers use for the opening modes. */
    typealias OpeningMode = Mode
    typealias DisplayMode = Mode
    typealias CallStrategy = Mode
    typealias FragmentOpeningMode = Mode

    /**
     * The parent activity, when it implements the expected interface.
     */
    @JvmField
    var messageView: MessageView? = null

    /**
     * The controller that we want to target.
     */
    var targetedController: Screen.NavigationEntry? = null

    /** Time at which the fragment was attached. */
    @JvmField
    var startTime: Long = 0
    /**
     * Everything posted here runs on the main thread. onStop removes all pending callbacks.
     */
    protected val handler = Handler(Looper.getMainLooper())
    private val showVisualizeHintAction: () -> Unit = { showVisualizeHint() }
    private val recyclerSetups: MutableSet<RecyclerSetup> = mutableSetOf()
    private val recyclerBindings: MutableSet<lists.RecyclerBinding> = mutableSetOf()

    /**
     * The collection of disposables that get automatically disposed when the fragment is stopped.
     */
    protected val disposables = DisposableRegistry()

    /**
     * The job registry that allows you to start jobs from the coroutine world to be cancelled when this fragment is stopped.
     */
    val jobRegistry = JobRegistry(CoroutineScope(Dispatchers.Main))

    /** The name some subclasses give [jobRegistry]. */
    protected val taskQueue: JobRegistry get() = jobRegistry

    /**
     * The opening mode of this fragment, normal by default
     * or read from the arguments.
     */
    var _mode: Mode = Mode.NORMAL

    /** The names the subclasses read the opening mode under. */
    val mode: Mode get() = _mode
    val openingMode: Mode get() = _mode
    val displayMode: Mode get() = _mode

    /** The screen this fragment shows, as read from the arguments. */
    val navigationEntry: Screen.NavigationEntry? get() = targetedController

    /** The same as [targetedController]. */
    val controllerTarget: Screen.NavigationEntry? get() = targetedController
    val targetController: Screen.NavigationEntry? get() = targetedController
    val controllerKey: Screen.NavigationEntry? get() = targetedController

    /** The host, under the name some subclasses give it. */
    val router: MessageView? get() = messageView

    /** The host under other names: the controllers' provider and the error reporter. */
    val itemsController: MessageView? get() = messageView
    val errorReporter: MessageView? get() = messageView

    /** The same as [targetedController]. */
    val entry: Screen.NavigationEntry? get() = targetedController

    /** The same as [disposables]. */
    protected val roomHolder: DisposableRegistry get() = disposables

    /** Whether the fragment shows its own title (it does when opened as a screen, not in the drawer). */
    open val titleVisible: Boolean get() = _mode == Mode.NORMAL

    /** The same as [isTablet]. */
    val isLargeScreen: Boolean get() = isTablet()

    /** The host, while attached (it throws otherwise). */
    val navigator: MessageView get() = messageView!!

    /** The disposables of this fragment, by key (see [disposables]). */
    val subscriptions: DisposableRegistry get() = disposables

    /**
     * This fragment's listener priority, used for ordering.
     */
    var _index: Int = -1

    /**
     * Activity operations to run again when the fragment starts.
     */
    internal val activityOperations: MutableList<(VIEW_CONTENT, FragmentManager) -> Unit> = mutableListOf()

    internal val childOperations: MutableList<(VIEW_CONTENT, FragmentManager) -> Unit> = mutableListOf()

    /**
     * This fragment's view binding.
     */
    protected val viewBinding = ViewBinding<VIEW_CONTENT>()

    /**
     * Creates the fragment's view-holder for a root view, for [ViewBinding.bind].
     */
    class ViewCreatedCallback<V : ActivityWrapper>(private val fragment: BaseFragment<V>) : (View) -> V {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(root: View): V = fragment.createViewHolder(root) as V
    }

    /**
     * Runs an operation involving the parent activity once the view is bound.
     *
     * @param operation the operation to run
     */
    fun activityFragmentOperation(
        immediate: Boolean = false,
        operation: VIEW_CONTENT.(FragmentManager) -> Unit
    ) {
        // Posts the operation when the view is bound. Otherwise, or when the fragment is no longer
        // added at run time, the fallback runs instead.
        runWhenBound(
            ActivityOperation(
                fragment = this@BaseFragment,
                block = operation,
                immediate = immediate
            ),
            ActivityOperationFallback(
                immediate = immediate,
                baseFragment = this,
                operation = operation
            )
        )
    }

    fun childFragmentOperation(
        immediate: Boolean = false,
        operation: VIEW_CONTENT.(FragmentManager) -> Unit
    ) {
        runWhenBound(
            ChildOperation(this, operation, immediate),
            ChildOperationFallback(immediate, this, operation)
        )
    }

    /**
     * Register an automatically handled recycler setup.
     *
     * @param setup the setup listener
     */
    protected fun addRecyclerSetup(setup: RecyclerSetup) {
        recyclerSetups.add(setup)
        // The setup is applied as soon as it is registered and released in onDestroy.
        setup.apply()
    }

    protected fun setRecyclerSetup(setup: RecyclerSetup) = addRecyclerSetup(setup)

    protected fun attachRecyclerSetup(setup: RecyclerSetup) = addRecyclerSetup(setup)
    protected fun attachRecycler(setup: RecyclerSetup) = addRecyclerSetup(setup)

    protected fun registerRecycler(setup: RecyclerSetup) = addRecyclerSetup(setup)

    /** Like a recycler setup: the binding is applied now and released in onDestroy. */
    protected fun registerBinding(binding: lists.RecyclerBinding) {
        recyclerBindings.add(binding)
        binding.apply()
    }

    fun childFragmentTransaction(block: (FragmentTransaction) -> Unit) {
        // Uses commit(), so the transaction is scheduled rather than executed synchronously.
        val operation: (VIEW_CONTENT, FragmentManager) -> Unit = { _, _ ->
            childFragmentManager.beginTransaction().also(block).commit()
        }
        runWhenBound(
            ChildOperation(this, operation, immediate = true),
            ChildOperationFallback(true, this, operation)
        )
    }

    /**
     * Indicates if the parent activity is displayed
     * as a landscape layout, or as a portrait one.
     *
     * @return `true` if using landscape layout, `false` if using
     * portrait layout.
     */
    fun isLandscape(): Boolean {
        return resources.getBoolean(R.bool.is_landscape)
    }

    fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    /** [isLandscape] and [isTablet] as properties. */
    @get:JvmName("isLandscapeLayout")
    val isLandscape: Boolean get() = isLandscape()

    @get:JvmName("isTabletLayout")
    val isTablet: Boolean get() = isTablet()

    protected val isConfiguratorMenuBottom: Boolean
        get() = resources.getBoolean(R.bool.configurator_menu_bottom_ui)

    /**
     * Util method to inflate the main view, as the lifecycle is thereby
     * managed by this fragment.
     *
     * @param inflater           the inflater to generate the view
     * @param savedInstanceState the previously saved state, if any (can be `null`)
     */
    fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        @LayoutRes layoutResId: Int
    ): View {
        val root = inflater.inflate(layoutResId, container, false)
        // attachToRoot is false because the fragment manager attaches the returned view. The
        // holder is created through createViewHolder.
        viewBinding.bind(root, savedInstanceState) { view: View -> this.createViewHolder(view) as VIEW_CONTENT }
        return root
    }

    /**
     * Makes this fragment manage a view.
     *
     * @param root               this fragment's view
     * @param savedInstanceState the previously saved state, if any (can be `null`)
     */
    fun bindView(root: View, savedInstanceState: Bundle?) {
        viewBinding.bind(root, savedInstanceState) { view: View -> this.createViewHolder(view) as VIEW_CONTENT }
        viewBinding.runOnLayout { onViewReady() }
    }

    /** Called once the fragment's view is laid out. */
    open fun onViewReady() = Unit

    fun bindViews(root: View, savedInstanceState: Bundle?) = bindView(root, savedInstanceState)

    fun initViews(root: View, savedInstanceState: Bundle?) = bindView(root, savedInstanceState)

    fun setupView(root: View, savedInstanceState: Bundle?) = bindView(root, savedInstanceState)

    fun setUpView(root: View, savedInstanceState: Bundle?) = bindView(root, savedInstanceState)

    /** The name some subclasses give the host. */
    val controllerHost: MessageView? get() = messageView

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, @LayoutRes layoutResId: Int): View =
        inflateView(inflater, container, savedInstanceState, layoutResId)

    fun initStyle(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, @LayoutRes layoutResId: Int): View =
        inflateView(inflater, container, savedInstanceState, layoutResId)

    /**
     * Create the corresponding view.
     *
     * @param root    this fragment's view
     * @return the corresponding view
     */
    protected open fun createViewHolder(root: View): ActivityWrapper = createView(root)

    /**
     * Create the corresponding view, for the subclasses that do not override [createViewHolder].
     */
    protected open fun createView(root: View): VIEW_CONTENT =
        throw UnsupportedOperationException(javaClass.name + " creates no view holder")

    fun postWhenBound(action: () -> Unit) {
        // With no fallback, the action is dropped if the view is unbound or the fragment is no
        // longer added when the post runs.
        runWhenBound(action, null)
    }

    /**
     * Posts the action if the view is bound, otherwise runs
     * the fallback, if any.
     *
     * @param action the action to run
     */
    protected fun runWhenBound(
        action: () -> Unit,
        fallback: (() -> Unit)?
    ) {
        if (viewBinding.bound) {
            handler.post(
                c@{
                    // Checked again when the post runs, because the fragment can be removed
                    // between posting and execution.
                    if (isAdded) {
                        action()
                    } else if (fallback != null) {
                        fallback()
                    }
                }
            )
        } else if (fallback != null) {
            // When unbound, the fallback runs synchronously on the caller's thread.
            fallback()
        }
    }

    /**
     * Updates the parent activity's behavior, for the drawer
     * or for the main screen, depending on the opening mode.
     *
     * @param behavior the behavior to use
     */
    protected fun updateBehavior(behavior: BaseActivity.Behavior) {
        messageView?.let {
            when (_mode) {
                Mode.DRAWER -> it.setDrawerBehavior(behavior)
                Mode.NORMAL -> it.setBehavior(behavior)
            }
        }
    }

    /**
     * Updates the parent activity's title. It can be either the title
     * or the subtitle, depending on the opening mode.
     *
     * @param title     the title value to use
     */
    protected fun updateTitle(title: CharSequence) {
        messageView?.let {
            when (_mode) {
                Mode.DRAWER -> it.setSubtitle(title)
                Mode.NORMAL -> it.setTitle(title)
            }
        }
    }

    /** The title last shown through [setTitleText], kept for [setNavigationIcon]. */
    private var shownTitle: CharSequence? = null

    protected fun setTitleText(title: CharSequence) {
        shownTitle = title
        updateTitle(title)
    }

    protected fun setNavigationIcon(icon: BaseActivity.NavigationIcon) =
        updateBehavior(BaseActivity.Behavior(shownTitle, icon))

    /**
     * Schedule the task to show the hint, if needed.
     *
     * @see .showVisualizeHint
     */
    protected fun scheduleVisualizeHint() {
        // VisualizationMainFragment always schedules the hint. Other fragments skip it when
        // navigation help is disabled. The 1000 ms delay is cancelled if onStop runs first.
        if (this is VisualizationMainFragment || !resources.getBoolean(R.bool.disable_app_navigation_help)) {
            handler.postDelayed(showVisualizeHintAction, 1000)
        }
    }

    open fun shouldShowHint(): Boolean {
        return !(this is DatasheetFragment)
    }

    override fun getDepth(): Int {
        return _index
    }

    @CallSuper
    override fun onAttach(context: Context) {
        // Recorded before super.onAttach, so it marks the start of attachment.
        startTime = System.currentTimeMillis()
        super.onAttach(context)
        val args = arguments
        try {
            // _index is taken from the host's layoutId before fragmentLoaded is called, so the
            // host already sees the priority.
            messageView = (context as MessageView).also {
                _index = it.layoutId
                it.fragmentLoaded(this)
            }
        } catch (e: ClassCastException) {
            // A host that is not a MessageView is only reported. messageView stays null, and every
            // messageView?.let call becomes a no-op.
            System.err.println("Base controller functionnality not available, implement BaseActivityInterface if necessary")
        }
        if (args != null) {
            // A missing mode falls back to NORMAL. A missing controller leaves targetedController
            // null.
            _mode = args.getSerializable(OPENING_MODE_KEY) as Mode? ?: Mode.NORMAL
            targetedController =
                args.getSerializable(TARGETED_CONTROLLER_KEY) as Screen.NavigationEntry?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<Fragment>.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // onCreate runs after onAttach, so a saved priority overrides the layoutId read in
            // onAttach.
            _index =
                savedInstanceState.getInt(GLOBAL_LISTENER_PRIORITY_KEY, _index)
        }
        // Registering itself makes the lifecycle call onStart(owner) at each ON_START.
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        activityOperations.forEach { activityFragmentOperation(operation = it) }
        if (activityOperations.isNotEmpty()) activityOperations.clear()
        childOperations.forEach { childFragmentOperation(operation = it) }
        if (childOperations.isNotEmpty()) childOperations.clear()
        setItems()
        // The hint is rescheduled on every start, because onStop removes the pending one.
        if (shouldShowHint()) scheduleVisualizeHint()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(GLOBAL_LISTENER_PRIORITY_KEY, _index)
    }

    @CallSuper
    override fun onDestroy() {
        // Setups are released before super.onDestroy and cleared, so none is released twice.
        recyclerSetups.forEach(RecyclerSetup::release)
        recyclerSetups.clear()
        recyclerBindings.forEach(lists.RecyclerBinding::release)
        recyclerBindings.clear()
        super<Fragment>.onDestroy()
    }

    @CallSuper
    override fun onDestroyView() {
        // The holder is dropped before the framework tears down the view. After this, withView
        // does nothing.
        viewBinding.unbind()
        super.onDestroyView()
    }

    /** Hands [event] to the host screen, which handles the events it knows. */
    fun dispatch(event: Any) {
        messageView?.onEvent(event)
    }

    @CallSuper
    override fun onDetach() {
        // The host is notified while the reference is still held, then it is cleared.
        messageView?.onEvent(this)
        messageView = null
        super.onDetach()
    }

    override fun onStop() {
        // Stopping cancels disposables, coroutine jobs and every pending handler post. This
        // includes the hint and actions queued by runWhenBound.
        disposables.disposeAll()
        jobRegistry.withJobMap { it.cancelAll() }
        handler.removeCallbacksAndMessages(null)
        super<Fragment>.onStop()
    }

    override fun isCollapsed(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return onBackPressed()
    }

    /**
     * Handles a back press; true when it was handled here. Nothing is handled by default.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * Shows the help showcase of the given id when this fragment has one; false otherwise.
     */
    open fun onShowcaseRequested(showcaseId: Any?): Boolean = false

    override fun isExpandable(): Boolean {
        return true
    }

    override fun setIndex(index: Int) {
        _index = index
    }

    /**
     * Indicates if this element is currently displayed in the drawer.
     *
     * @return `true` if in drawer, `false` otherwise
     */
    override fun isInDrawer(): Boolean {
        return _mode == Mode.DRAWER
    }

    override fun matches(key: Any): Boolean {
        return false
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val parent = parentFragment
        // When the parent is being removed, this exiting child holds a constant alpha of 1 for the
        // parent's animation length, so it stays visible until the parent finishes.
        return if (!enter && parent != null && parent.isRemoving) {
            AlphaAnimation(1f, 1f).also { it.duration = nextAnimationDuration(parent) }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    /**
     * Shows the hint corresponding to the current screen.
     */
    protected open fun showVisualizeHint() = showHelp()

    /** Shows this screen's help, when it has one. */
    open fun showHelp() = Unit

    /**
     * Refreshes the given elements; does nothing by default.
     *
     * @param refreshables the elements to refresh
     */
    override fun setItems(vararg refreshables: ConfiguratorView.Tab) = onRefresh(*refreshables)

    /**
     * Refreshes the given elements, all of them when none is given; does nothing by default.
     */
    open fun onRefresh(vararg refreshables: ConfiguratorView.Tab) = refreshFor(*refreshables)

    open fun refreshFor(vararg refreshables: ConfiguratorView.Tab) = refresh(*refreshables)

    open fun refresh(vararg refreshables: ConfiguratorView.Tab) = setButtonsVisible(*refreshables)

    open fun setButtonsVisible(vararg refreshables: ConfiguratorView.Tab) = Unit

    /**
     * Performs an action with this fragment view-holder
     * or returns the return of the specified default action if
     * the holder is unbound.
     *
     * @param defaultValue what to do when the operation
     * cannot be performed
     * @param block        an action to perform on the view holder
     * @param <RETURN>      the type of the returned value
     * @return the action's return
     */
    protected fun <RETURN> withViewOrDefault(
        defaultValue: () -> RETURN, block: (VIEW_CONTENT, () -> RETURN) -> RETURN
    ): RETURN {
        return viewBinding.withContentOr(defaultValue, block)
    }

    /**
     * Performs an action with this fragment view-holder, or does nothing.
     */
    fun withView(block: VIEW_CONTENT.(VIEW_CONTENT) -> Unit) {
        viewBinding.withContent { it.block(it) }
    }

    /**
     * Performs an action with this fragment when the view-holder
     * gets created. If the view-holder is already created, the
     * action is performed right away.
     *
     * @param block an action to perform when the view gets created
     */
    fun whenViewReady(block: (VIEW_CONTENT) -> Unit) {
        viewBinding.runOnLayout {
            this.withViewOrDefault({ }) { view: VIEW_CONTENT, _ ->
                block.invoke(view)
            }
        }
    }

    /**
     * Performs an action with this fragment view-holder, or does nothing.
     */
    protected fun withViewWhenBound(block: (VIEW_CONTENT) -> Unit) {
        runWhenBound({
            this.withViewOrDefault({ }) { view: VIEW_CONTENT, _ -> block(view) }
        }, null)
    }

    /**
     * Performs an action with this fragment's view-holder seen as the given holder type, or does nothing.
     */
    fun <T : ActivityWrapper> withView(block: T.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        viewBinding.withContent { (it as T).block() }
    }

    /**
     * Performs an action with the view-holder seen as the given holder type, or returns the default.
     */
    fun <T : ActivityWrapper, RETURN> withView(defaultValue: () -> RETURN, block: (T, () -> RETURN) -> RETURN): RETURN {
        @Suppress("UNCHECKED_CAST")
        return viewBinding.withContentOr(defaultValue) { view, default -> block(view as T, default) }
    }

    /**
     * Like [withView], the block gets the view-holder and an action that returns the default.
     */
    fun <T : ActivityWrapper, RETURN> withViewOrElse(defaultValue: () -> RETURN, block: (T, () -> Unit) -> RETURN): RETURN {
        @Suppress("UNCHECKED_CAST")
        return viewBinding.withContentOr(defaultValue) { view, default -> block(view as T) { default() } }
    }

    fun <RETURN> withViewResult(defaultValue: () -> RETURN, block: (VIEW_CONTENT, () -> RETURN) -> RETURN): RETURN =
        withViewOrDefault(defaultValue, block)

    /**
     * Performs an action with the view-holder on the main thread, once the view is bound.
     */
    fun withViewOnUiThread(block: VIEW_CONTENT.(VIEW_CONTENT) -> Unit) = withViewWhenBound { it.block(it) }

    fun <T : ActivityWrapper> withViewOnUiThread(block: T.() -> Unit) = withViewWhenBound {
        @Suppress("UNCHECKED_CAST")
        (it as T).block()
    }

    /**
     * Performs an action with the view-holder once its view is laid out.
     */
    fun withViewAfterLayout(block: VIEW_CONTENT.(VIEW_CONTENT) -> Unit) = whenViewReady { it.block(it) }

    fun <RETURN> readState(fallback: () -> RETURN, block: (VIEW_CONTENT, () -> RETURN) -> RETURN): RETURN =
        withViewOrDefault(fallback, block)

    fun <RETURN> runDeferred(fallback: () -> RETURN, block: (VIEW_CONTENT, () -> RETURN) -> RETURN): RETURN =
        withViewOrDefault(fallback, block)

    /**
     * Posts the block with the view-holder when the view is bound, otherwise runs the fallback.
     */
    fun runWithView(fallback: () -> Unit, block: (VIEW_CONTENT) -> Unit) =
        runWhenBound({ withViewOrDefault({ }) { view: VIEW_CONTENT, _ -> block(view) } }, fallback)

    /** Posts the block with the view-holder when the view is bound, else drops it. */
    fun runWithView(block: VIEW_CONTENT.(VIEW_CONTENT) -> Unit) = withViewWhenBound { it.block(it) }

    /**
     * Runs the block once the view is laid out.
     */
    fun runWhenReady(block: () -> Unit) = viewBinding.runOnLayout(block)

    /** What the screens of this fragment attach their own fragments into. */
    val fragmentHost: Fragment get() = this

    /** Logs an error the fragment recovers from. */
    fun logException(message: String, error: Throwable) {
        android.util.Log.e(javaClass.simpleName, message, error)
    }

    fun hideLoading() {
        messageView?.setProgressVisible(false)
    }

    fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, @LayoutRes layoutResId: Int): View =
        inflateView(inflater, container, savedInstanceState, layoutResId)

    /**
     * Orders higher depth first. With this._index 3 and other depth 1, the result is -1, so this
     * sorts first. Equal depths fall back to descending hash codes.
     */
    override fun compareTo(other: DrawerItem): Int {
        // compare by hierarchy level
        var toReturn =
            if (other.getDepth() < this._index) {
                -1
            } else {
                if (other.getDepth() == this._index) {
                    0
                } else {
                    1
                }
            }
        if (toReturn == 0) { // if equal, order by hash code
            toReturn = if (other.hashCode() < this.hashCode()) {
                -1
            } else {
                if (other.hashCode() == this.hashCode()) {
                    0
                } else {
                    1
                }
            }
        }
        return toReturn
    }

    companion object {
        /**
         * Keys for the saved state and the argument bundle of the future fragment.
         */
        private const val GLOBAL_LISTENER_PRIORITY_KEY =
            "BaseFragment" + "GLOBAL_LISTENER_PRIORITY"
        /**
         * The keys are prefixed so they share a bundle with subclass keys without clashing.
         */
        private const val OPENING_MODE_KEY = "BaseFragment" + "OPENING_MODE_KEY"
        private const val TARGETED_CONTROLLER_KEY =
            "BaseFragment" + "TARGETED_CONTROLLER_KEY"

        /**
         * Puts the opening parameters of a future fragment into a bundle.
         *
         * @param mode the fragment's opening mode
         */
        fun putArguments(
            bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null
        ) {
            bundle.putSerializable(OPENING_MODE_KEY, mode)
            // A null controller is stored as null and reads back as null in onAttach.
            bundle.putSerializable(TARGETED_CONTROLLER_KEY, controller)
        }

        /** Other names the callers use for [putArguments]. */
        fun putMode(bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null) =
            putArguments(bundle, mode, controller)
        fun putArgs(bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null) =
            putArguments(bundle, mode, controller)
        fun writeArguments(bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null) =
            putArguments(bundle, mode, controller)
        fun putDisplayArguments(bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null) =
            putArguments(bundle, mode, controller)
        fun fillArguments(bundle: Bundle, mode: Mode, controller: Screen.NavigationEntry? = null) =
            putArguments(bundle, mode, controller)

        /**
         * Reads the private mAnimationInfo.mNextAnim field of the androidx Fragment through
         * reflection. If either field is renamed, no animation is set, or the resource is missing,
         * the result stays at the 250 ms default.
         */
        fun nextAnimationDuration(fragment: Fragment): Long {
            var toReturn: Long = 250
            try {
                val animField: Field =
                    Fragment::class.java.getDeclaredField("mAnimationInfo")
                animField.isAccessible = true
                val animInfo: Any? = animField.get(fragment)
                if (animInfo != null) {
                    val animAttr: Field = animInfo.javaClass.getDeclaredField("mNextAnim")
                    animAttr.isAccessible = true
                    val animId: Int = animAttr.getInt(animInfo)
                    // An mNextAnim of 0 is not a valid resource, so loading throws
                    // NotFoundException, which is caught below.
                    val anim: Animation? = AnimationUtils.loadAnimation(fragment.activity, animId)
                    if (anim != null) {
                        toReturn = anim.duration
                    }
                }
            } catch (e: NoSuchFieldException) {
                Log.d("TalrerelFragment", "Unable to load next animation from parent.", e)
            } catch (e: IllegalAccessException) {
                Log.d("TalrerelFragment", "Unable to load next animation from parent.", e)
            } catch (e: Resources.NotFoundException) {
                Log.d("TalrerelFragment", "Unable to load next animation from parent.", e)
            }
            return toReturn
        }
    }
}
