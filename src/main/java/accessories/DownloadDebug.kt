package accessories

/** The document urls listed after a download when the debug download setting is on. */
object DownloadDebug {

    /** The last listing: one entry per document. */
    @JvmField
    val entries: MutableList<Usage.Entry> = ArrayList()

    class Usage {
        /** One document: its id, its url and its file type. */
        class Entry(val documentId: Long, val url: String?, val fileType: String?)
    }
}
