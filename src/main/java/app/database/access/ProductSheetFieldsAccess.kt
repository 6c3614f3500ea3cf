package app.database.access

import app.datalayer.Cursor2

/** The queries of table ProductSheetFieldTable. */
interface ProductSheetFieldsAccess {
    fun selectProductSheetFields(catalogId: Long?, productSheetFieldIds: Collection<Long>): Cursor2
}
