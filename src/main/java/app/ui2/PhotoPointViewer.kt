package app.ui2

import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation

/**
 * A view showing a home photo, which can point out one of its points of information.
 */
interface PhotoPointViewer {
    /** Shows [photoPoint] on the photo; null hides the one shown. */
    fun showPhotoPoint(photoPoint: PhotoPointOfInformation?)
}
