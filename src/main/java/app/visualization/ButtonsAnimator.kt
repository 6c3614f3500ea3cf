package app.visualization

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.annotation.BoolRes
import buttons.ActionButtons
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/**
 * Places the menu buttons of the visualization screen around the 3D view for a 3D mode: on the
 * sides when side menus are used, all in the bottom row otherwise. The editing modes have no menu
 * buttons; the white page's camera has its take-photo button, its editor the open-camera and validate buttons. The buttons built for the current mode are kept in [buttons].
 */
class ButtonsAnimator {

    /** Run once the buttons are in place. */
    fun interface Callback {
        fun run()
    }

    /** A button of the screen and the action it stands for. */
    class AnimatedButton(val action: ActionButtons.Action, private val view: View) {
        fun toView(): View = view
    }

    /** The buttons placed for the current mode. */
    val buttons = ArrayList<AnimatedButton>()

    /** Buttons added over the 3D view by the screen, shown in the top row. */
    val extraButtons = ArrayList<AnimatedButton>()

    /** What a tap on a button does; the screen sets it. */
    var onClick: View.OnClickListener? = null

    /** Empties the rows and puts them back in place at once. */
    fun applyInstant(container: TalrerelButtonContainer, mode: Mode3d) {
        for (position in TalrerelButtonLayout.Position.values()) {
            val layout = container.layout(position)
            layout.animate().cancel()
            layout.translationX = 0f
            layout.translationY = 0f
            layout.alpha = 1f
            layout.removeAllViews()
            layout.holders.clear()
        }
        buttons.clear()
    }

    fun getLeftButtons(layout: TalrerelButtonLayout, mode: Mode3d, sideMenus: Boolean): List<AnimatedButton> =
        if (sideMenus) create(layout.context, mode, LEFT_MENUS) else emptyList()

    fun getRightButtons(layout: TalrerelButtonLayout, mode: Mode3d, sideMenus: Boolean): List<AnimatedButton> =
        if (sideMenus) create(layout.context, mode, RIGHT_MENUS) else emptyList()

    fun getTopButtons(): List<AnimatedButton> = extraButtons

    fun getBottomButtons(layout: TalrerelButtonLayout, mode: Mode3d, sideMenus: Boolean): List<AnimatedButton> =
        MODE_BUTTONS[mode]?.let { create(layout.context, mode, it) }
            ?: if (sideMenus) emptyList() else create(layout.context, mode, LEFT_MENUS + RIGHT_MENUS)

    /** Adds the fade-out of the row to [animators]. */
    fun addAnimators(animators: MutableList<Animator>, layout: TalrerelButtonLayout) {
        if (layout.childCount > 0) {
            animators.add(ObjectAnimator.ofFloat(layout, View.ALPHA, layout.alpha, 0f))
        }
    }

    private fun create(context: Context, mode: Mode3d, actions: List<ActionButtons.Action>): List<AnimatedButton> {
        if (mode !in VIEWING_MODES && actions != MODE_BUTTONS[mode]) return emptyList()
        val created = actions.map { action ->
            val button = Button(context)
            button.text = action.name.lowercase().replace('_', ' ')
            button.isActivated = action.isActivated
            button.tag = action
            button.setOnClickListener(onClick)
            AnimatedButton(action, button)
        }
        buttons.addAll(created)
        return created
    }

    companion object {
        private val LEFT_MENUS = listOf(ActionButtons.Action.MENU_GENERAL, ActionButtons.Action.MENU_CONFIGURATOR)
        /**
         * The cart (the configurator's CART input) opens the cart recap, whose add to cart ends the project; the photo
         * (PHOTO) takes a screenshot of the 3D view and shares it. Both have their step in the help (help_steps).
         */
        private val RIGHT_MENUS = listOf(
            ActionButtons.Action.MENU_END_ACTIONS, ActionButtons.Action.CART, ActionButtons.Action.PHOTO, ActionButtons.Action.CAMERA_MODES,
        )
        /**
         * The buttons of a mode that has its own, in the bottom row: the white page's camera takes the photo, its editor
         * opens the camera (a new picture) and validates each step of the outline.
         */
        private val MODE_BUTTONS = mapOf(
            Mode3d.WHITEPAGE_CAMERA to listOf(ActionButtons.Action.WHITEPAGE_TAKE_PHOTO),
            Mode3d.WHITEPAGE_EDITOR to listOf(ActionButtons.Action.WHITEPAGE_OPEN_CAMERA, ActionButtons.Action.WHITEPAGE_VALIDATE),
        )
        private val VIEWING_MODES = setOf(
            Mode3d.VIEWER, Mode3d.AR, Mode3d.FREEZE, Mode3d.FREEZE_PRECOMPUTED, Mode3d.FREEZE_WHITE_PAGE,
        )

        fun resourceBoolean(context: Context, @BoolRes id: Int): Boolean = context.resources.getBoolean(id)
    }
}
