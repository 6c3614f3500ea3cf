package categories

import app.datalayer.sql.ContentRecord
import utils.HashUtils

/**
 * Rows of the TempRawData table for a category tree built from the server's families: raw_long_1
 * the parent id, raw_long_2 the catalog id, raw_long_3 the position, raw_string_1 the reference,
 * raw_string_2 the name.
 */
object CategoryRecords {

    @JvmField
    val LOCK = Any()

    /** Counts the trees built; guarded by LOCK. */
    @JvmField
    var counter = 0

    @JvmStatic
    fun categoryRecord(
        id: Long, parentId: Long?, catalogId: Long, position: Int, shortName: String?, subtitle: String?,
        reference: String?, name: String?, url: String?, hasFurnitures: Boolean, hasCaptures: Boolean
    ): ContentRecord {
        val record = ContentRecord()
        record.putLong("_id", id)
        record.putLong("raw_long_1", parentId)
        record.putLong("raw_long_2", catalogId)
        record.putLong("raw_long_3", position.toLong())
        record.putString("raw_string_1", reference)
        record.putString("raw_string_2", name)
        record.putString("raw_string_3", shortName)
        record.putString("raw_string_4", subtitle)
        record.putString("raw_string_5", url)
        record.putBoolean("raw_boolean_1", hasFurnitures)
        record.putBoolean("raw_boolean_2", hasCaptures)
        return record
    }

    /** A family's row under the root, then one row for each of its subfamilies. */
    @JvmStatic
    fun addFamilyRecords(rows: MutableList<ContentRecord>, family: Map<*, *>, catalogId: Long, rootId: Long, position: Int) {
        val name = family["name"]?.toString()
        val familyId = HashUtils.uniqueId(rootId, name)
        rows.add(categoryRecord(familyId, rootId, catalogId, position, null, null, family["reference"]?.toString(), name, null, true, false))
        (family["subfamilies"] as? List<*>)?.forEachIndexed { index, sub ->
            val subName = (if (sub is Map<*, *>) sub["name"] else sub)?.toString()
            rows.add(categoryRecord(HashUtils.uniqueId(familyId, subName), familyId, catalogId, index, null, null, null, subName, null, true, false))
        }
    }
}
