package interaction

import android.database.DataSetObserver
import com.talrerel.quadenix.android.util.views.InteractiveImageView

/** Rebuilds the hotspots of an interactive photo when its points change. */
class PhotoDataObserver(private val view: InteractiveImageView) : DataSetObserver() {
    override fun onChanged() = view.buildHotspots()

    override fun onInvalidated() = view.buildHotspots()
}
