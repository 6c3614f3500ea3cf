/*
 * Settings row showing a label and a value; two rows are equal when SettingRow equality holds and
 * both strings match.
 */
package ui.rows

class TextValueItem constructor(
    position: Int,
    val label: String,
    val value: String
) : SettingRow(
    SettingRow.RowType.TEXT_VALUE,
    position
) {
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false

        if (other !is TextValueItem) return false

        if (label != other.label) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses the same fields as equals, folded with 31, so equal rows hash alike.
        var result = super.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
