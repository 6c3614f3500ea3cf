package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.listeners.panel.ConfigurationListener
import app.listeners.panel.ConfigurationScreen
import app.listeners.panel.Screen
import app.ui.DirectSenderStyles
import app.ui2.ActivityWrapper
import app.visualization.ToolRecapButtonBinder
import app.visualization.ToolRecapButtonsEnabler
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import visualization.PlainAttributes
import java.util.EnumMap

/**
 * The recap panel of the visualization screen: the recap list or one recap item in its container,
 * and under it the buttons that finish the project (cart or direct send), as its screen allows.
 */
class ToolRecap : BaseFragment<ToolRecap.ViewHolder>(), ConfigurationListener {

    enum class ButtonType { ADD_TO_CART, DIRECT_SEND_MAIN, DIRECT_SEND_SECONDARY, OPEN_CART }

    /** What the panel needs from its recap screen. */
    class Host(private val screen: ConfigurationScreen) {
        val canSend: Boolean
            get() = screen.canSend()

        fun onClosed() = screen.onClosed()
    }

    class ViewHolder(root: View) : ActivityWrapper(root) {
        val firstButton: Lazy<TalrerelButton> = lazy { findView<TalrerelButton>(FIRST_BUTTON_ID) }
        val secondButton: Lazy<TalrerelButton> = lazy { findView<TalrerelButton>(SECOND_BUTTON_ID) }
        val buttonsByType: MutableMap<ButtonType, TalrerelButton> = EnumMap(ButtonType::class.java)
    }

    override fun createViewHolder(root: View): ActivityWrapper = ViewHolder(root)

    /** The recap screen of [targetedController], bound through the activity. */
    fun screen(): ConfigurationScreen? {
        val entry = targetedController ?: return null
        return messageView?.bindViewModel(entry) as? ConfigurationScreen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val recapContainer = FrameLayout(context)
        recapContainer.id = R.id.fragment_recap_container
        root.addView(recapContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        for (id in intArrayOf(FIRST_BUTTON_ID, SECOND_BUTTON_ID)) {
            val button = TalrerelButton(context, PlainAttributes.create())
            button.id = id
            button.visibility = View.GONE
            buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        bindView(root, savedInstanceState)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            onCancelled()
        }
        // The cart recap adds the project to the cart or opens it; the send recap sends it through
        // the configured direct senders. Other recaps only show the project.
        val types = when (targetedController) {
            Screen.NavigationEntry.RECAP_CART -> listOf(ButtonType.ADD_TO_CART, ButtonType.OPEN_CART)
            Screen.NavigationEntry.RECAP_SEND -> listOfNotNull(
                ButtonType.DIRECT_SEND_MAIN.takeIf { DirectSenderStyles.getMailProvider(requireContext()) != null },
                ButtonType.DIRECT_SEND_SECONDARY.takeIf { DirectSenderStyles.getEnabledMailProvider(requireContext()) != null },
            )
            else -> emptyList()
        }
        for (type in types) {
            withView(ToolRecapButtonBinder(type, this))
        }
        withView(ToolRecapButtonsEnabler(this))
        screen()?.setListener(this)
    }

    override fun onDestroyView() {
        screen()?.removeListener(this)
        super.onDestroyView()
    }

    /** The recap screen changed its project or configuration: the list, or the one configuration's rows, as its mode says. */
    override fun onCancelled() {
        val mode = screen()?.getDisplayMode() ?: ConfigurationScreen.ConfigurationDisplayMode.LIST
        childFragmentManager.beginTransaction()
            .also(if (mode.displayList()) ReplaceWithRecapList(true, this) else ReplaceWithRecapItem(true, this)).commit()
    }

    /** The buttons follow whether something can be sent. */
    override fun onDismiss() = withView(ToolRecapButtonsEnabler(this))

    override fun onShown() = onDismiss()

    override fun setVisible(visible: Boolean) = onDismiss()

    companion object {
        private val FIRST_BUTTON_ID = View.generateViewId()
        private val SECOND_BUTTON_ID = View.generateViewId()

        /** A recap panel for the given recap screen. */
        fun newInstance(entry: Screen.NavigationEntry): ToolRecap {
            val fragment = ToolRecap()
            val args = Bundle()
            putArguments(args, Mode.NORMAL, entry)
            fragment.arguments = args
            return fragment
        }

        fun create(entry: Screen.NavigationEntry): ToolRecap = newInstance(entry)

        /** The recap screen behind the panel, once the panel is attached to its activity. */
        fun host(recap: ToolRecap): Host? = recap.screen()?.let { Host(it) }

        fun recapControllerOf(recap: ToolRecap): ConfigurationScreen? = recap.screen()
    }
}
