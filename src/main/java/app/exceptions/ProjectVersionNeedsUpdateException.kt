package app.exceptions

/** A project file written by a newer version of the app: the app must be updated to read it. */
class ProjectVersionNeedsUpdateException(message: String) : Exception(message)
