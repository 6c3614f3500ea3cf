package ui.rows

import android.content.Context

/**
 * One row of the settings list. Rows are told apart by their type and their position in the list;
 * rows that read a stored value re-read it in refresh.
 */
abstract class SettingRow(
    val type: RowType,
    val id: Int
) {
    enum class RowType {
        ACTION, BUTTON, DIVIDER, FOOTER, LICENSE, NUMERIC, SEPARATOR, SLIDER, SPINNER, SUBTITLE,
        SWITCH, TEXT_VALUE, TITLE
    }

    /** Reads the row's value again; rows without a stored value have nothing to read. */
    open fun refresh(context: Context) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingRow) return false
        return type == other.type && id == other.id
    }

    override fun hashCode(): Int = 31 * type.hashCode() + id
}
