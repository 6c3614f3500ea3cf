/*
 * Subtitle settings row whose equality and hash add its text to those of SettingRow.
 */
package ui.rows

class SubtitleItem constructor(
    position: Int,
    subtitle: String
) : SettingRow(
    SettingRow.RowType.SUBTITLE,
    position
) {
    val text: String = subtitle
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false

        if (other !is SubtitleItem) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the hashes with the multiplier 31, as the other row types do.
        return 31 * super.hashCode() + text.hashCode()
    }
}
