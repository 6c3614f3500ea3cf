package actions

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.SetNoToolboxAction

/** The click actions shared by the toolbox panels. */
object ToolActions {

    /** Closes the open toolbox panel. */
    @JvmField
    val CLOSE = View.OnClickListener { SetNoToolboxAction() }
}
