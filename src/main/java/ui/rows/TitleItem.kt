/*
 * Title settings row; the id is passed to SettingRow as its position, and equality adds the title.
 */
package ui.rows

class TitleItem constructor(
    id: Int,
    val title: String
) : SettingRow(
    SettingRow.RowType.TITLE,
    id
) {
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false

        if (other !is TitleItem) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * super.hashCode() + title.hashCode()
    }
}
