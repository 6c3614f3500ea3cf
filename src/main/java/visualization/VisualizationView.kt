package visualization

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.AnimationMode
import app.popup.ItemPopup as DetailsPopup
import screens.ItemPopup
import app.buttons.ButtonLayout
import app.ui2.ActivityWrapper
import app.configurator.AppContext
import app.visualization.ButtonsAnimator
import app.visualization.VisualizationScreen
import app.visualization.VisualizationTopBar
import branding.Branding
import buttons.ActionButtons
import com.talrerel.quadenix.android.activities.fragments.visualization.PendingCallbacksCanceller
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import java.io.File

/**
 * The view holder of the visualization screen: the 3D view, the top bar, the toolbox containers on
 * both sides and the action buttons around them. The layers the layout does not declare (buttons,
 * overlays, screenshot) are built on first use and laid over the layout's root.
 */
class VisualizationView(root: View) : ActivityWrapper(root), VisualizationScope, VisualizationScreen {

    /** What the centre of the screen shows. */
    enum class ContentState { EMPTY, LOADING, CONTENT }

    /** The centre of the screen, with an action waiting for the next close or back request. */
    inner class CenterView {
        var pendingAction: (() -> Unit)? = null
        var state: ContentState = ContentState.EMPTY
            private set

        fun show(activity: Activity, state: ContentState) {
            this.state = state
            activity.runOnUiThread {
                overlayView().visibility = if (state == ContentState.EMPTY) View.GONE else View.VISIBLE
            }
        }
    }

    /** Opens one sub-menu at a time; opening the open one again closes it. */
    class MenuNavigator {
        var openMenu: ActionButtons.Action? = null
            private set

        fun openMenu(container: TalrerelButtonContainer, menu: ActionButtons.Action, animate: Boolean, onOpened: (() -> Unit)?) {
            openMenu?.setIsActivated(false)
            openMenu = if (openMenu == menu) null else menu
            openMenu?.setIsActivated(true)
            container.layoutNow()
            if (animate) container.requestLayout()
            onOpened?.invoke()
        }

        /** Forgets the open sub-menu, whose buttons left with the screen's. */
        fun close() {
            openMenu?.setIsActivated(false)
            openMenu = null
        }
    }

    override val animator = VisualizationScope.Animator()

    override var file: File? = null

    val handler = Handler(Looper.getMainLooper())

    val centerview = CenterView()

    val menuNavigator = MenuNavigator()

    /** True once the 3D view has been centred on the scene. */
    var isCentered = false

    val topBar: VisualizationTopBar by lazy { VisualizationTopBar(root) }

    val buttonsAnimator = ButtonsAnimator()

    /** The buttons of the screen by key, and the groups they open. */
    val buttonLayout = ButtonLayout()

    val leftContainer: ViewGroup by lazy { findView<ViewGroup>(R.id.visualization_toolbox_left_container) }

    val rightContainer: ViewGroup by lazy { findView<ViewGroup>(R.id.visualization_toolbox_right_container) }

    val buttonContainer: TalrerelButtonContainer by lazy {
        TalrerelButtonContainer(context, null).also { layer(it) }
    }

    private val overlay: View by lazy {
        View(context).also {
            it.setBackgroundResource(R.color.background_transparent)
            it.visibility = View.GONE
            layer(it)
        }
    }

    override val occultationView: FrameLayout by lazy {
        FrameLayout(context).also {
            it.id = View.generateViewId()
            layer(it)
        }
    }

    override val screenshot: VisualizationScreen.Screenshot by lazy {
        val frame = FrameLayout(context).also {
            it.alpha = 0f
            it.visibility = View.GONE
            layer(it)
        }
        val image = TalrerelImageView(context, PlainAttributes.create())
        frame.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val cancel = TalrerelImageButton(context, PlainAttributes.create()).also { it.setImageResource(android.R.drawable.ic_menu_close_clear_cancel) }
        frame.addView(cancel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM or android.view.Gravity.START))
        val validate = TalrerelImageButton(context, PlainAttributes.create()).also { it.setImageResource(android.R.drawable.ic_menu_share) }
        frame.addView(validate, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM or android.view.Gravity.END))
        VisualizationScreen.Screenshot(lazyOf(frame), lazyOf(image), lazyOf(cancel), lazyOf(validate))
    }

    private val buttons = LinkedHashMap<ActionButtons.Action, View>()

    /** The screen's own buttons, at the top end: close, help, settings, chat and information. */
    private val toolbar: LinearLayout by lazy {
        LinearLayout(context).also { row ->
            row.orientation = LinearLayout.HORIZONTAL
            for (icon in TOOLBAR_ICONS) {
                row.addView(ImageButton(context).also { it.setImageResource(icon) })
            }
            (root as ViewGroup).addView(
                row,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.BELOW, R.id.fragment_visualization_top_container)
                },
            )
        }
    }

    val closeButton: View get() = toolbar.getChildAt(0)
    val helpButton: View get() = toolbar.getChildAt(1)
    val settingsButton: View get() = toolbar.getChildAt(2)
    val chatButton: View get() = toolbar.getChildAt(3)

    fun infoButton(): View = toolbar.getChildAt(4)

    /** Catches the touches meant for the 3D view while the step-by-step help shows. */
    val touchInterceptView: View by lazy {
        View(context).also {
            it.isClickable = true
            it.visibility = View.GONE
            layer(it)
        }
    }

    private val popup: ItemPopup by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.item_popup_details, root as ViewGroup, false)
        (root as ViewGroup).addView(view)
        ItemPopup(DetailsPopup(view, POPUP_TAG))
    }

    /** The popup describing the item tapped in the 3D view. */
    fun popupView(): ItemPopup = popup

    /** The rows of buttons around the 3D view, by side. */
    inner class ButtonRows {
        fun container(position: TalrerelButtonLayout.Position): TalrerelButtonLayout = buttonContainer.layout(position)
    }

    fun buttonLayout(): ButtonRows = ButtonRows()

    fun topBar(): VisualizationTopBar = topBar

    fun buttonContainer(): TalrerelButtonContainer = buttonContainer

    fun overlayView(): View = overlay

    /** Puts the step-by-step help away and gives the touches back to the 3D view. */
    fun dismiss() {
        touchInterceptView.visibility = View.GONE
        findView<View>(R.id.fragment_visualization_step_help_title).let { (it.parent as View).visibility = View.GONE }
    }

    /** Saves the screen's state with the fragment's. */
    fun stateSaver(): VisualizationView = this

    fun saveState(bundle: Bundle) {
        bundle.putBoolean(CENTERED_KEY, isCentered)
        bundle.putString(FILE_KEY, file?.path)
    }

    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            isCentered = bundle.getBoolean(CENTERED_KEY, false)
            file = bundle.getString(FILE_KEY)?.let { File(it) }
        }
    }

    /**
     * Replaces the action buttons of the selection, in the order given, in the top row; they are
     * the extra buttons the buttons animator shows there.
     */
    fun setButtons(actions: List<ActionButtons.Action>) {
        group = actions
        val layout = buttonContainer.layout(TalrerelButtonLayout.Position.TOP)
        layout.removeAllViews()
        layout.holders.clear()
        buttons.clear()
        buttonsAnimator.extraButtons.clear()
        for (action in AppContext.mainController().callbacks.offered(actions)) {
            val button = Button(context)
            button.text = action.name.lowercase().replace('_', ' ')
            button.isActivated = action.isActivated
            button.tag = action
            button.setOnClickListener(buttonsAnimator.onClick)
            layout.addButton(button, action)
            buttons[action] = button
            buttonsAnimator.extraButtons.add(ButtonsAnimator.AnimatedButton(action, button))
        }
    }

    /** The group of buttons last set in the top row, before the selection's actions filter it. */
    private var group: List<ActionButtons.Action> = emptyList()

    fun findButton(action: ActionButtons.Action): View? = buttons[action]

    /** Tints the action buttons with the brand's color. */
    fun applyBranding(branding: Branding) {
        val tint = ColorStateList.valueOf(branding.color)
        for (button in buttons.values) {
            ViewCompat.setBackgroundTintList(button, tint)
        }
    }

    fun setButtonVisible(action: ActionButtons.Action, visible: Boolean) {
        buttons[action]?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Brings every button back in line with its action's state. */
    fun refreshState() {
        // The open menu's group follows the actions offered on the selection.
        if (menuNavigator.openMenu != null && AppContext.mainController().callbacks.offered(group) != buttons.keys.toList()) setButtons(group)
        for ((action, button) in buttons) {
            button.isActivated = action.isActivated
        }
        buttonContainer.layoutNow()
    }

    /** Moves the 3D view to the given offset. */
    fun setPosition(x: Float, y: Float) {
        val view = findView<View>(R.id.fragment_visualization_3d)
        view.translationX = x
        view.translationY = y
    }

    override fun setAnimationMode(mode: AnimationMode) {
        animator.mode = mode
    }

    override fun beginTransaction(manager: FragmentManager, fromLeft: Boolean): FragmentTransaction {
        val transaction = manager.beginTransaction()
        if (animator.mode == AnimationMode.ANIMATE) {
            if (fromLeft) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
            }
        }
        return transaction
    }

    override fun fragmentTransaction(manager: FragmentManager, isAddressable: Boolean): FragmentTransaction =
        beginTransaction(manager, isAddressable)

    override fun onRecycle() = PendingCallbacksCanceller(this)

    private fun layer(view: View) {
        (root as ViewGroup).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private companion object {
        val TOOLBAR_ICONS = intArrayOf(
            android.R.drawable.ic_menu_close_clear_cancel,
            android.R.drawable.ic_menu_help,
            android.R.drawable.ic_menu_preferences,
            android.R.drawable.sym_action_chat,
            android.R.drawable.ic_menu_info_details,
        )
        const val POPUP_TAG = "VisualizationItemPopup"
        const val CENTERED_KEY = "VisualizationViewCentered"
        const val FILE_KEY = "VisualizationViewFile"
    }
}
