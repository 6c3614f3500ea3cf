package ui.rows

/** Space between two groups of rows. */
class SeparatorItem(position: Int) : SettingRow(SettingRow.RowType.SEPARATOR, position)
