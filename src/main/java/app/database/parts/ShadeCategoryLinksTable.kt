package app.database.parts

/** Index of shade_cat_links (shade to shade category links), looked up by category then shade. */
object ShadeCategoryLinksTable {
    const val SHADE_CATEGORY_INDEX = "CREATE INDEX shade_cat_links_part_cat_id_part_id_idx ON shade_cat_links(part_cat_id ASC,part_id ASC)"
}
