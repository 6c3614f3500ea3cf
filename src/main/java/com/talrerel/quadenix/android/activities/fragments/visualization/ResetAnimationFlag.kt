/*
 * Clears the DeferredAction pending flag, so AnimateAndRefreshAction then does nothing.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

class ResetAnimationFlag(val state: VisualizationMainFragment.DeferredAction) :
    () -> Unit {
  override fun invoke() {
    state.pending = false
  }
}
