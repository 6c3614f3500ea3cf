package app.exceptions

/** A project file whose version cannot be read. */
class ProjectVersionUnreadableException(message: String) : Exception(message)
