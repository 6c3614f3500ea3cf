package exceptions

/**
 * The download cannot go on with what it has: an answer it cannot read, or too little room for
 * the files.
 */
class ParseException(message: String?) : Exception(message)
