/*
 * Exposes configurations stored in the loaded JSON as Cursor2 rows with fixed column layouts: a
 * configuration's accessories, its furniture row and its shades. Each cursor's fillRows finds the
 * configuration by id through findConfiguration and copies fields into an index-keyed map per row.
 * bindRow then copies one such map into the cursor's row values, casting each column to its type.
 * Saving throws JsonProviderException and removal does nothing.
 */
package app.jsonprovider

import app.datalayer.Cursor2
import app.exception.JsonProviderException
import app.json.JsonNode
import app.json.JsonProvider
import app.repository.ConfigurationRepository
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import app.json.JsonHolder

/**
 * Configuration repository backed by the loaded JSON data.
 */
class ConfigurationProvider(provider: JsonProvider) : JsonHolder<JsonProvider>(provider), ConfigurationRepository {

    override fun saveConfiguration(configuration: Configuration?): Long =
        throw JsonProviderException("Cannot save a configuration using the json provider !")

    /**
     * Removing a configuration is accepted and ignored, so callers see no error.
     */
    override fun removeConfiguration(configuration: Configuration?) = Unit
    /**
     * One row per entry of the configuration's "accessories" array; an unknown id or a missing
     * array gives an empty cursor. Columns 0-6 hold ids, location strings and level, 7-9 the
     * position and 10-13 the four rotation values.
     */
    override fun getAccessories(configurationId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val configuration = findConfiguration(this@ConfigurationProvider, configurationId)
            val accessoriesNode = configuration?.getOptionalChild("accessories")
            val accessories = accessoriesNode?.asArray() ?: emptyList()
            for (accessory in accessories) {
                val row: MutableMap<Int, Any?> = LinkedHashMap()
                row[0] = accessory.getLong("relationship_id")
                row[1] = accessory.getLong("accessory_id")
                row[2] = accessory.getLong("parent_id")
                row[3] = accessory.getLong("location_id")
                row[4] = accessory.getString("location_internal_id")
                row[5] = accessory.getString("location_internal_id_suffix")
                row[6] = accessory.getLong("level")

                // Every accessory must carry "accessory_transformation" with a 3-value position
                // and a 4-value rotation, or require throws IllegalArgumentException. Because
                // fillRows runs while JsonCursor is being constructed, that exception reaches the
                // caller of getAccessories. Example: position [0.5, 0, 1.2] fills columns 7, 8 and
                // 9 with 0.5, 0.0 and 1.2.
                val transform = accessory.getChild("accessory_transformation")
                val positions = transform.getChild("position").asArray()
                require(positions.size == 3) { "Trying to read ${positions.size} positions, expected 3" }
                row[7] = positions[0].asFloat()
                row[8] = positions[1].asFloat()
                row[9] = positions[2].asFloat()

                val rotations = transform.getChild("rotation").asArray()
                require(rotations.size == 4) { "Trying to read ${rotations.size} rotations, expected 4" }
                row[10] = rotations[0].asFloat()
                row[11] = rotations[1].asFloat()
                row[12] = rotations[2].asFloat()
                row[13] = rotations[3].asFloat()

                rows.add(row)
            }
        }

        // Each put call casts to its column's type, so fillRows must store Long in columns 0-3 and
        // 6, String in 4-5 and Float in 7-13.
        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
            cursor.putLong(1, values[1])
            cursor.putLong(2, values[2])
            cursor.putLong(3, values[3])
            cursor.putString(4, values[4])
            cursor.putString(5, values[5])
            cursor.putLong(6, values[6])
            cursor.putFloat(7, values[7])
            cursor.putFloat(8, values[8])
            cursor.putFloat(9, values[9])
            cursor.putFloat(10, values[10])
            cursor.putFloat(11, values[11])
            cursor.putFloat(12, values[12])
            cursor.putFloat(13, values[13])
        }
    }

    /**
     * Always false here, whatever the id.
     */
    override fun isPhysicalPartial(configurationId: Long): Boolean = false

    /**
     * At most one row: the configuration's id, furniture id, date, position (columns 4-6),
     * rotation (7-10), theme ids (11-12) and the param_* values (14-19). Columns 2 and 13 are
     * always null.
     */
    override fun getFurnitureRow(configurationId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val configuration = findConfiguration(this@ConfigurationProvider, configurationId)
            configuration?.let { conf ->
                val row: MutableMap<Int, Any?> = LinkedHashMap()
                row[0] = conf.getLong("id")
                row[1] = conf.getLong("furniture_id")
                row[2] = null
                row[3] = conf.getString("date")

                val transformations = conf.getChild("furniture_transformations")
                val positions = transformations.getChild("position").asArray()
                require(positions.size == 3) { "Trying to read ${positions.size} positions, expected 3" }
                row[4] = positions[0].asFloat()
                row[5] = positions[1].asFloat()
                row[6] = positions[2].asFloat()

                val rotations = transformations.getChild("rotation").asArray()
                require(rotations.size == 4) { "Trying to read ${rotations.size} rotations, expected 4" }
                row[7] = rotations[0].asFloat()
                row[8] = rotations[1].asFloat()
                row[9] = rotations[2].asFloat()
                row[10] = rotations[3].asFloat()

                row[11] = conf.getLong("dressing_theme_id")
                row[12] = conf.getLong("assembly_theme_id")
                row[13] = null
                row[14] = conf.getString("param_type")
                row[15] = conf.getInt("param_count")
                row[16] = conf.getInt("param_door_width")
                row[17] = conf.getFloat("param_depth")
                row[18] = conf.getFloat("param_height")
                row[19] = conf.getFloat("param_width")

                rows.add(row)
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
            cursor.putLong(1, values[1])
            cursor.putLong(2, values[2])
            cursor.putString(3, values[3])
            cursor.putFloat(4, values[4])
            cursor.putFloat(5, values[5])
            cursor.putFloat(6, values[6])
            cursor.putFloat(7, values[7])
            cursor.putFloat(8, values[8])
            cursor.putFloat(9, values[9])
            cursor.putFloat(10, values[10])
            cursor.putLong(11, values[11])
            cursor.putLong(12, values[12])
            cursor.putLong(13, values[13])
            cursor.putString(14, values[14])
            // JsonCursor has no Int or Boolean put method, so the Int columns are written to
            // rowValues directly with the same nullable cast.
            cursor.rowValues()[15] = values[15] as Int?
            cursor.rowValues()[16] = values[16] as Int?
            cursor.putFloat(17, values[17])
            cursor.putFloat(18, values[18])
            cursor.putFloat(19, values[19])
        }
    }

    /**
     * One row per entry of "shades". "opaque" and "rotated" become null rather than false when the
     * child is absent, since they are read through getOptionalChild.
     */
    override fun getShades(configurationId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val configuration = findConfiguration(this@ConfigurationProvider, configurationId)
            val shadesNode = configuration?.getOptionalChild("shades")
            val shades = shadesNode?.asArray() ?: emptyList()
            for (shade in shades) {
                val row: MutableMap<Int, Any?> = LinkedHashMap()
                row[0] = shade.getLong("relationship_id")
                row[1] = shade.getLong("shade_id")
                row[2] = shade.getLong("zone_id")
                row[3] = shade.getString("material_ids")
                row[4] = shade.getLong("parent_id")
                row[5] = shade.getOptionalChild("opaque")?.asBoolean()
                row[6] = shade.getOptionalChild("rotated")?.asBoolean()
                row[7] = shade.getFloat("rotation_offset")
                rows.add(row)
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
            cursor.putLong(1, values[1])
            cursor.putLong(2, values[2])
            cursor.putString(3, values[3])
            cursor.putLong(4, values[4])
            // Boolean columns are stored directly, like the Int columns of the furniture row.
            cursor.rowValues()[5] = values[5] as Boolean?
            cursor.rowValues()[6] = values[6] as Boolean?
            cursor.putFloat(7, values[7])
        }
    }

    companion object {
        /**
         * A configuration matches on its "id": one of a project's configurations, else its room.
         * The projects are searched in order; null when none has it.
         */
        private fun findConfiguration(provider: ConfigurationProvider, id: Long): JsonNode? {
            // A configuration sharing its room's id within the same project wins over the room. A
            // room matching in an earlier project beats a configuration in a later one.
            for (project in ProjectProvider.helper.getProjectsList(provider.target)) {
                val confs = project.getChild("configurations")
                for (conf in confs.asArray()) {
                    if (conf.getLong("id") == id) {
                        return conf
                    }
                }
                val environment = CaptureProvider.environmentHelper.environmentOf(project)
                // takeIf yields null when the room id differs, so the search moves on to the next
                // project; on a match the room node itself is returned.
                environment.getChild("room").takeIf { it.getLong("id") == id }?.let { return it }
            }
            return null
        }
    }
}
