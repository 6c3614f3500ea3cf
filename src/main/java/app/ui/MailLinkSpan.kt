/*
 * Clickable text span that, when clicked, uses EmailSharer to email the address held in url, with
 * the app_name flavor string.
 */
package app.ui

import android.text.style.ClickableSpan
import android.view.View
import com.talrerel.quadenix.android.casabianca.R

internal class MailLinkSpan(
    private val url: String,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = widget.context
        EmailSharer.send(
            context,
            context.getFlavorString(R.string.app_name),
            email = url
        )
    }
}
