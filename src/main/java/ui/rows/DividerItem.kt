package ui.rows

/** Thin line between two rows of the same group. */
class DividerItem(position: Int) : SettingRow(SettingRow.RowType.DIVIDER, position)
