package app.parsing

/** A project file that does not hold exactly one readable project. */
class ProjectParseException(message: String) : Exception(message)
