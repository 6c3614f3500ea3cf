package com.talrerel.quadenix.android.activities.fragments.visualization

import app.gallery.PhotoClickListener as PhotoListener

/** Forwards photo events to the controller of a [ToolAlbumFullscreen]. */
class AlbumPhotoListener(
    val toolAlbumFullscreen: ToolAlbumFullscreen
) : PhotoListener {
  /**
   * The photo and index are ignored. Nothing happens when the controller is null.
   */
  override fun onPhotoClicked(photo: String, index: Int) {
    toolAlbumFullscreen.controller?.hasPhotos()
  }
}
