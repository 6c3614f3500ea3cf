package app.json

import org.json.JSONArray
import org.json.JSONObject

/** Parses JSON text into a [JsonNode]. */
object JsonParser {
    fun parse(text: String): JsonNode {
        val trimmed = text.trim()
        return JsonNode(if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONObject(trimmed))
    }
}
