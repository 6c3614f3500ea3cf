/*
 * A settings row holding a button's label and click listener, compared by both plus position.
 */
package ui.rows

import android.view.View

/** A button labelled [label]. */
class ButtonItem(
    position: Int,
    val label: String,
    val listener: View.OnClickListener?
) : SettingRow(SettingRow.RowType.BUTTON, position) {

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (other !is ButtonItem) return false
        return label == other.label && listener == other.listener
    }

    /**
     * Nested form of 31 * (31 * base + label) + listener, where a null listener counts as 0.
     */
    override fun hashCode(): Int = 31 * (31 * super.hashCode() + label.hashCode()) + (listener?.hashCode() ?: 0)
}
