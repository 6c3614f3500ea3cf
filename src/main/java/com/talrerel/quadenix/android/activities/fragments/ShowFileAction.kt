/*
 * Carries out a click on a settings row against the settings view holder. The owning fragment
 * supplies the message view, the activity and the strings. A file row with a text resource opens
 * the file panel and fills it from that raw resource. An about row opens the about link through
 * the activity, and other rows do nothing.
 */
package com.talrerel.quadenix.android.activities.fragments

import androidx.fragment.app.FragmentActivity
import com.talrerel.quadenix.android.casabianca.R
import errors.ErrorBuilder
import links.openLink
import ui.rows.FooterItem as AboutRow
import ui.rows.LicenseItem as FileRow
import ui.rows.SettingRow
import utils.setTextFromRawResource
import java.io.IOException

class ShowFileAction(private val item: SettingRow, private val owner: SettingsFragment) : Function1<SettingsFragment.SettingsViewHolder, Unit> {

    override fun invoke(holder: SettingsFragment.SettingsViewHolder) {
        with(owner) {
            when (item) {
                is FileRow -> if (item.text != 0) {
                    // The panel is shown before loading, so a failed read shows the error and then
                    // hides the panel again.
                    holder.setFileVisible(true)
                    try {
                        holder.fileText.setTextFromRawResource(item.text)
                    } catch (exception: IOException) {
                        messageView!!.showError(ErrorBuilder.fromThrowable(exception).error)
                        holder.setFileVisible(false)
                    }
                } else {
                    // A zero text id clears the text and leaves the panel's visibility as it is.
                    holder.fileText.text = ""
                }
                is AboutRow -> {
                    requireActivity().let { activity: FragmentActivity ->
                        activity.openLink(
                            getString(R.string.about_website_link)
                        )
                    }
                }
                else -> {
                }
            }
        }
    }
}
