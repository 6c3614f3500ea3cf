package app.quote

/**
 * A quote request sent for a project.
 */
interface Quote {
    /** The form the quote takes, as the flavor's resources choose it. */
    enum class QuoteStyle {
        ECOLIX_PROJECT,
        SPI_PROJECT
    }
}
