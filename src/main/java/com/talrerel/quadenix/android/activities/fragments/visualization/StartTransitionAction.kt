/*
 * Defers the end of the transition by passing a FinishTransitionAction, built from the same
 * fragment, bundle and view, to the fragment's withView.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.View

/**
 * Runs [FinishTransitionAction] on the fragment's view.
 */
class StartTransitionAction(
    val fragment: VisualizationMainFragment,
    val bundle: Bundle,
    val view: View
) : () -> Unit {
  override fun invoke() {
    fragment.withView(
        FinishTransitionAction(fragment, bundle, view)
    )
  }
}
