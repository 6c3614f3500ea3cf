package com.talrerel.quadenix.android.activities.fragments.home

import android.view.View
import androidx.fragment.app.Fragment
import links.openLink

/**
 * Opens the web address from a showcase button, while the fragment is attached.
 */
class OpenLinkClick(private val fragment: Fragment, private val url: String) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.openLink(url)
    }
}
