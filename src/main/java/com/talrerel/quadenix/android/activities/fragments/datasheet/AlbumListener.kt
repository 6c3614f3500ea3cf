package com.talrerel.quadenix.android.activities.fragments.datasheet

import app.gallery.PhotoClickListener

/** Opens the datasheet's fullscreen album on the photo tapped in the album section. */
class AlbumListener(private val fragment: DatasheetFragment) : PhotoClickListener {
    override fun onPhotoClicked(photo: String, index: Int) {
        fragment.onIndexChanged(index)
    }
}
