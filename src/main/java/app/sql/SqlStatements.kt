package app.sql

/** Index of acc_cat_l (accessory to accessory category links), looked up by category then accessory. */
object SqlStatements {
    const val ACC_CAT_L_INDEX_SQL = "CREATE INDEX acc_cat_l_part_cat_id_part_id_idx ON acc_cat_l(part_cat_id ASC,part_id ASC)"
}
