package com.talrerel.quadenix.android.activities.fragments.home

import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Starts an e-mail to the address from a showcase button.
 */
class OpenItemClick(private val mailAddress: String) : (View) -> Unit {
    override fun invoke(view: View) {
        val uri = if (mailAddress.startsWith("mailto:")) Uri.parse(mailAddress) else Uri.parse("mailto:$mailAddress")
        view.context.startActivity(Intent(Intent.ACTION_SENDTO, uri))
    }
}
