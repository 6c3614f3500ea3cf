package app.tracking.errors

/** The tracking data is missing or outdated. */
class TrackingDataException(message: String) : Exception(message)
