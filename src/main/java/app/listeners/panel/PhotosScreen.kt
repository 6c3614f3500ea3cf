/*
 * Declares a photos panel: initialisation, the photo list and whether there are any, plus the
 * photo callbacks.
 */
package app.listeners.panel

import app.callbacks.PhotosCallbacks
import com.talrerel.quadenix.core.model.objects.server.Photo

interface PhotosScreen : PhotosCallbacks {
    fun init()
    fun getPhotos(): List<Photo>
    fun hasPhotos(): Boolean
}
