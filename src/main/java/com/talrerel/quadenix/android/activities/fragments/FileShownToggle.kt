package com.talrerel.quadenix.android.activities.fragments

// Hides the shown file if there is one, otherwise falls back to the default result.
object FileShownToggle : Function2<SettingsFragment.SettingsViewHolder, () -> Boolean, Boolean> {

    /**
     * Returns true after closing the panel, and runs the callback only when no panel was shown.
     */
    override fun invoke(holder: SettingsFragment.SettingsViewHolder, callback: () -> Boolean): Boolean {
        return if (holder.fileShown) {
            holder.setFileVisible(false)
            true
        } else {
            callback()
        }
    }
}
