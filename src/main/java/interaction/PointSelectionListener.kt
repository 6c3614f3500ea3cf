package interaction

import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation

/** Told which point of a photo is selected, or null when none is. */
interface PointSelectionListener {
    fun onPointSelected(point: PhotoPointOfInformation?)
}
