package app.api

/**
 * What a download brings: the data the app needs, with more or fewer of its files.
 */
enum class CallRequest {
    /** The data, with the photos of the catalogues, categories and home pages. */
    REQUIRED_WITH_MINIMAL_DATA,

    /** The same, and the 3D models. */
    REQUIRED,

    /** The same, and every photo. */
    REQUIRED_WITH_PHOTOS,

    /** Every file, videos included. */
    ALL;

    /**
     * True when a document of this file type, attached to this fileable type, is downloaded in
     * this mode.
     */
    fun includes(fileType: String?, fileableType: String?): Boolean = when (fileType) {
        "photo" -> this >= REQUIRED_WITH_PHOTOS || fileableType in listOf("catalog", "category", "homepage", "shortcut")
        "model" -> this >= REQUIRED
        else -> this == ALL
    }
}
