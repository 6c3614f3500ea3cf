package interaction

import com.talrerel.quadenix.android.util.views.InteractiveImageView
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation

/** Told when the active point of an interactive photo changes; null when none is active. */
interface PointChangeListener {
    fun onPointChanged(view: InteractiveImageView, point: PhotoPointOfInformation?)
}
