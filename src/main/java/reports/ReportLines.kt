package reports

/**
 * One line of a CSV report: the values separated by semicolons; a value holding a semicolon, a
 * quote or a line break is quoted, its quotes doubled.
 */
fun toReportLine(values: List<String>): String =
    values.joinToString(";", postfix = "\n") { value ->
        if (value.any { it == ';' || it == '"' || it == '\n' }) "\"" + value.replace("\"", "\"\"") + "\"" else value
    }
