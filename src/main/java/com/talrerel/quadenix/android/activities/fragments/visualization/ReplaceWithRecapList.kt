package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R

/**
 * Replaces the current fragment with the recap list.
 *
 * @param animate Whether to fade instead of slide
 * @param recap Recap fragment whose targeted controller is passed on.
 */
class ReplaceWithRecapList(
    val animate: Boolean,
    val recap: ToolRecap

) : (FragmentTransaction) -> Unit {
  override fun invoke(transaction: FragmentTransaction) {

    // Animations apply only to operations added after this call, so it must come before replace.
    // Without fading, the list slides from the right.
    transaction.setCustomAnimations(
        if (animate) android.R.anim.fade_in else R.anim.slide_in_right,
        if (animate) android.R.anim.fade_out else R.anim.slide_out_right
    )

    val controller = recap.targetedController
    val fragment = ToolRecapList()
    val args = Bundle()

    // The recap's targeted controller reaches the list only through its arguments.
    BaseFragment.putArguments(args, BaseFragment.Mode.NORMAL, controller)

    fragment.arguments = args
    // No tag and no commit here, so the caller must commit the transaction.
    transaction.replace(R.id.fragment_recap_container, fragment)
  }
}
