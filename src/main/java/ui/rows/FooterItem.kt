package ui.rows

/** Last row of the list. */
class FooterItem(position: Int) : SettingRow(SettingRow.RowType.FOOTER, position)
