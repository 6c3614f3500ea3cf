package app.visualization

import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu

/** Takes the focus away from the project menu's inputs. */
object ClearFocusAction : (ToolProjectMenu.MenuViewHolder) -> Unit {
    override fun invoke(holder: ToolProjectMenu.MenuViewHolder) {
        for (input in holder.editTexts.values) {
            input.clearFocus()
        }
    }
}
