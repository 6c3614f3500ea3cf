package app.exception

/** An operation the JSON data cannot serve: the JSON provider only reads. */
class JsonProviderException(message: String) : UnsupportedOperationException(message)
