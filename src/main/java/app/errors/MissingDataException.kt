package app.errors

/**
 * The server's JSONS list lacks an endpoint the app requires.
 */
class MissingDataException(message: String?) : ApiException(message)
