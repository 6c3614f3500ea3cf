/*
 * Queues removing the fragment, fading if animate is true and sliding left otherwise; the caller
 * commits.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.talrerel.quadenix.android.casabianca.R

class RemoveFragmentAction(
    val animate: Boolean,
    val fragment: Fragment
) : (FragmentTransaction) -> Unit {
  override fun invoke(transaction: FragmentTransaction) {
    // Custom animations apply only to operations added after them, so this must come before
    // remove.
    transaction.setCustomAnimations(
        if (animate) android.R.anim.fade_in else R.anim.slide_in_left,
        if (animate) android.R.anim.fade_out else R.anim.slide_out_left
    )
    transaction.remove(fragment)
  }
}
