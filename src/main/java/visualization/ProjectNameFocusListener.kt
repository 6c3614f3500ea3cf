package visualization

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu

/** When an input of the project menu loses the focus, an edited project saves what was typed. */
class ProjectNameFocusListener(
    private val menu: ToolProjectMenu,
    private val id: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            ToolProjectMenu.refreshMenu(menu)
        }
    }
}
