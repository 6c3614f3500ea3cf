package ui.rows

import androidx.annotation.RawRes

/** A library name; its licence text is the raw resource [text], shown when the row is clicked. */
class LicenseItem(
    position: Int,
    val name: String,
    @RawRes val text: Int
) : SettingRow(SettingRow.RowType.LICENSE, position) {

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (other !is LicenseItem) return false
        return name == other.name && text == other.text
    }

    override fun hashCode(): Int = 31 * (31 * super.hashCode() + name.hashCode()) + text
}
