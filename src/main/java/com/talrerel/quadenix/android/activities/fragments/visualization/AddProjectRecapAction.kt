/*
 * Queues adding a recap tool, created for the RECAP_PROJECT navigation entry, into the project
 * menu recap container; committing the transaction is left to the caller.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentTransaction
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.casabianca.R

object AddProjectRecapAction : (FragmentTransaction) -> Unit {
  override fun invoke(transaction: FragmentTransaction) {

    transaction.add(
        R.id.fragment_project_menu_recap,
        ToolRecap.create(Screen.NavigationEntry.RECAP_PROJECT),
        "tooladdtocart_fragment_tag"
    )

  }
}
