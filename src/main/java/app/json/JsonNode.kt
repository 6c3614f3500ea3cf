package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * A node of a parsed JSON document: an object, an array or a single value. Values are read by key
 * on objects; a missing key or a JSON null gives null.
 */
class JsonNode(
    private val value: Any?,
) {
    /** The members of an object, each as the list of its nodes (the elements of an array value). */
    val children: Map<String, List<JsonNode>>
        get() {
            val obj = value as? JSONObject ?: return emptyMap()
            val result = LinkedHashMap<String, List<JsonNode>>()
            for (key in obj.keys()) {
                result[key] = JsonNode(obj.get(key)).asArray()
            }
            return result
        }

    private fun raw(key: String): Any? {
        val obj = value as? JSONObject ?: return null
        return if (obj.isNull(key)) null else obj.get(key)
    }

    fun getOptionalChild(key: String): JsonNode? = raw(key)?.let { JsonNode(it) }

    /** The member [key]; throws IllegalArgumentException when there is none. */
    fun getChild(key: String): JsonNode =
        getOptionalChild(key) ?: throw IllegalArgumentException("No \"$key\" in json node")

    /** The elements of an array; a single value is a list of itself. */
    fun asArray(): List<JsonNode> {
        val array = value as? JSONArray ?: return listOf(this)
        return (0 until array.length()).map { JsonNode(if (array.isNull(it)) null else array.get(it)) }
    }

    fun getString(key: String): String? = raw(key)?.toString()

    fun getLong(key: String): Long? = (raw(key) as? Number)?.toLong() ?: raw(key)?.toString()?.toLongOrNull()

    fun getInt(key: String): Int? = getLong(key)?.toInt()

    fun getFloat(key: String): Float? = (raw(key) as? Number)?.toFloat() ?: raw(key)?.toString()?.toFloatOrNull()

    fun asFloat(): Float = (value as? Number)?.toFloat() ?: value.toString().toFloat()

    fun asBoolean(): Boolean = value as? Boolean ?: value.toString().toBoolean()
}
