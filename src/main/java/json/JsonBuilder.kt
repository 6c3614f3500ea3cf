package json

/**
 * Writes one JSON object, field after field; end() closes it and gives its text. Strings given to
 * putString are escaped here; those given to putStrings must already be (escape).
 */
class JsonBuilder private constructor() {

    /** Writes the fields of one item of a list (putItems) into the item's own object. */
    fun interface Mapper<T> {
        fun map(json: JsonBuilder, item: T)
    }

    private val out = StringBuilder("{")
    private var empty = true

    private fun name(name: String): StringBuilder {
        if (!empty) out.append(',')
        empty = false
        return out.append('"').append(escape(name)).append("\":")
    }

    /** The text as it stands between the quotes of a JSON string. */
    fun escape(text: String): String {
        val escaped = StringBuilder(text.length + 16)
        for (c in text) {
            when (c) {
                '"' -> escaped.append("\\\"")
                '\\' -> escaped.append("\\\\")
                '\n' -> escaped.append("\\n")
                '\r' -> escaped.append("\\r")
                '\t' -> escaped.append("\\t")
                else -> if (c < ' ') escaped.append(String.format("\\u%04x", c.code)) else escaped.append(c)
            }
        }
        return escaped.toString()
    }

    fun putString(name: String, value: String?): JsonBuilder {
        name(name)
        if (value == null) out.append("null") else out.append('"').append(escape(value)).append('"')
        return this
    }

    fun putNumber(name: String, value: Number?): JsonBuilder {
        name(name).append(value?.toString() ?: "null")
        return this
    }

    /** A list of strings, each already escaped. */
    fun putStrings(name: String, escapedValues: List<String>): JsonBuilder {
        name(name).append('[')
        escapedValues.forEachIndexed { i, value -> out.append(if (i > 0) ",\"" else "\"").append(value).append('"') }
        out.append(']')
        return this
    }

    /** A list of objects, one per item, each written by the mapper. */
    fun <T> putItems(name: String, items: List<T>, mapper: Mapper<T>): JsonBuilder {
        name(name).append('[')
        items.forEachIndexed { i, item ->
            if (i > 0) out.append(',')
            val itemJson = JsonBuilder()
            mapper.map(itemJson, item)
            out.append(itemJson.end())
        }
        out.append(']')
        return this
    }

    fun end(): String = out.toString() + "}"

    companion object {
        @JvmStatic
        fun create(): JsonBuilder = JsonBuilder()
    }
}
