package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R

/**
 * Replaces the current fragment with the recap item.
 *
 * @param animate Whether to fade instead of slide
 * @param recap Recap fragment whose targeted controller is passed on.
 */
class ReplaceWithRecapItem(
    val animate: Boolean,
    val recap: ToolRecap
) : (FragmentTransaction) -> Unit {
  override fun invoke(transaction: FragmentTransaction) {

    // Set before replace so the animations apply to it. Without fading, the item slides from the
    // left, opposite to the list.
    transaction.setCustomAnimations(
        if (animate) android.R.anim.fade_in else R.anim.slide_in_left,
        if (animate) android.R.anim.fade_out else R.anim.slide_out_left
    )

    val controller = recap.targetedController
    val fragment = ToolRecapItem()
    val args = Bundle()

    // The recap's targeted controller is handed to the item through its arguments.
    BaseFragment.putArguments(args, BaseFragment.Mode.NORMAL, controller)

    fragment.arguments = args

    // The caller commits, and the fragment gets no tag.
    transaction.replace(R.id.fragment_recap_container, fragment)

  }
}
