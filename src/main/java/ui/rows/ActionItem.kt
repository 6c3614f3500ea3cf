/*
 * A settings row with a subtitle and an action button, whose equality and hash cover its position,
 * type and all its own fields, so a list can tell an unchanged row from a changed one.
 */
package ui.rows

import android.view.View
import androidx.annotation.ColorRes

/**
 * A subtitle and an action button. An error subtitle is drawn in [subtitleColor]; 0 keeps the
 * default color.
 */
class ActionItem(
    position: Int,
    val subtitle: String,
    val actionLabel: String,
    val actionListener: View.OnClickListener?,
    val isSubtitleError: Boolean = false,
    @ColorRes val subtitleColor: Int = 0
) : SettingRow(SettingRow.RowType.ACTION, position) {

    /**
     * Equal only if SettingRow's type and position check passes and every field matches; a
     * listener that does not override equals counts as equal only to itself.
     */
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (other !is ActionItem) return false
        return subtitle == other.subtitle && actionLabel == other.actionLabel &&
            actionListener == other.actionListener && isSubtitleError == other.isSubtitleError &&
            subtitleColor == other.subtitleColor
    }

    /**
     * Mixes the fields equals compares, in the same order, each step multiplying by 31; a null
     * listener adds 0, and the Boolean adds 1231 for true or 1237 for false.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + actionLabel.hashCode()
        result = 31 * result + (actionListener?.hashCode() ?: 0)
        result = 31 * result + isSubtitleError.hashCode()
        result = 31 * result + subtitleColor
        return result
    }
}
