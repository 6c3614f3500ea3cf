package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction
import com.talrerel.quadenix.android.casabianca.R

/**
 * Shows the terms of use of the flavor's company. When acceptance is required (forceEnable), the
 * dialog cannot be cancelled and the listener learns whether they were accepted (BUTTON_POSITIVE)
 * or refused (BUTTON_NEGATIVE); otherwise it only has a close button.
 */
class TermsOfUseDialog : BaseDialog() {

    var clickListener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    override fun buildDialog(builder: AlertDialog.Builder) {
        isCancelable = !requireArguments().getBoolean(ForceEnableKey)
        builder.setMessage(requireContext().getString(R.string.terms_of_use_company_name))
    }

    companion object {
        private const val ForceEnableKey = "ForceEnableKey"

        fun newInstance(title: String, positiveText: String, negativeText: String?, forceEnable: Boolean): TermsOfUseDialog {
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(PositiveTextKey, positiveText)
            if (negativeText != null) args.putString(NegativeTextKey, negativeText)
            args.putBoolean(ForceEnableKey, forceEnable)
            return TermsOfUseDialog().also { it.arguments = args }
        }
    }
}
