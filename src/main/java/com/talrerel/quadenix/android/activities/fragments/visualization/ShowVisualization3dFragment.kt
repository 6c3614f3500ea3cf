/*
 * Queues replacing whatever occupies the 3D container with a new Visualization3dFragment on each
 * call; the caller commits.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentTransaction
import app.visualization.Visualization3dFragment
import com.talrerel.quadenix.android.casabianca.R

object ShowVisualization3dFragment : (FragmentTransaction) -> Unit {
  override fun invoke(transaction: FragmentTransaction) {
    transaction.replace(
        R.id.fragment_visualization_3d, Visualization3dFragment()
    )
  }
}
