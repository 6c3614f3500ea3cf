package tracking

import app.picking.PickListeners
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer

/** First pick listener of the placement: it takes no pick itself, so the next listeners get them. */
class MoveModel : PickListeners.PickListener {
    override fun getId(): String = "MoveModel"

    override fun accepts(pick: Referencer.Ticket): Boolean = false
}
