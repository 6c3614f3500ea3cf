/*
 * Function object that flushes the loading fader held in a ToolVideos view holder.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

object HideLoadingAction : (ToolVideos.ViewHolder) -> Unit {
  override fun invoke(viewHolder: ToolVideos.ViewHolder) {
    with(viewHolder) {
      loadingView.flushPending()
    }
  }
}
