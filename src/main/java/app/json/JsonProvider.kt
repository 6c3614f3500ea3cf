package app.json

/** Gives the repositories the data of one parsed JSON document. */
class JsonProvider(
    val json: JsonNode,
)
