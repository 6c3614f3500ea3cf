/*
 * Sets up one tool-recap button of the given type on a view holder. The type chooses the holder
 * slot, the label and the click handler. The button is then styled, shown, labelled and wired. It
 * is also registered in buttonsByType, where ToolRecapButtonsEnabler reads it.
 */
package app.visualization

import android.view.View
import app.ui.QuoteButtonLabels
import app.ui.DirectSenderStyles
import app.ui.ViewUtils
import app.ui2.TintableView
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.ADD_TO_CART
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.DIRECT_SEND_MAIN
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.DIRECT_SEND_SECONDARY
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.OPEN_CART
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton

class ToolRecapButtonBinder(
    private val buttonType: ToolRecap.ButtonType,
    private val recap: ToolRecap
) : (ToolRecap.ViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.ViewHolder) = with(holder) {
        val button: TalrerelButton
        val buttonText: String
        val clickListener: (View) -> Unit
        // The when has no else, so every ButtonType must be listed. Main send and open cart share
        // firstButton, and secondary send and add to cart share secondButton. Binding both types
        // of a pair leaves the later label and handler on that one view.
        when (buttonType) {
            DIRECT_SEND_MAIN -> {
                button = firstButton.value
                // The mail provider must be non-null, or !! throws. The main button uses
                // getMailProvider, while the secondary button uses getEnabledMailProvider.
                buttonText = QuoteButtonLabels.getButtonLabel(
                    context,
                    DirectSenderStyles.getMailProvider(context)!!,
                    QuoteButtonLabels.ButtonLabelKey.SEND
                )
                clickListener = DirectSendMainClick
            }
            DIRECT_SEND_SECONDARY -> {
                button = secondButton.value
                buttonText = QuoteButtonLabels.getButtonLabel(
                    context,
                    DirectSenderStyles.getEnabledMailProvider(context)!!,
                    QuoteButtonLabels.ButtonLabelKey.SEND
                )
                clickListener = DirectSendSecondaryClick
            }
            ADD_TO_CART -> {
                button = secondButton.value
                buttonText = recap.getString(R.string.add_to_cart)
                clickListener = AddToCartClickListener
            }
            OPEN_CART -> {
                button = firstButton.value
                buttonText = recap.getString(R.string.display_cart)
                clickListener = ToolRecapCartClick(recap)
            }
        }
        // Open cart is the only button with the inverse opaque style; the other three share the
        // neutral themable style.
        ViewUtils.applyStyle(
            button,
            when (buttonType) {
                OPEN_CART -> TintableView.Style.OPAQUE_INVERSE

                DIRECT_SEND_MAIN,
                DIRECT_SEND_SECONDARY, ADD_TO_CART -> TintableView.Style.THEMABLE_NEUTRAL
            },
            TintableView.Shape.DEFAULT_SHAPE
        )
        button.visibility = View.VISIBLE
        button.text = buttonText
        button.setOnClickListener(clickListener)
        // Registering the button by its type lets later passes find it without knowing which slot
        // it uses.
        buttonsByType[buttonType] = button
    }
}
