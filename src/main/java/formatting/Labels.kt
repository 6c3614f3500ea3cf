package formatting

/** The labels of the datasheet's detail rows. */
object Labels {

    /** A row label, followed by its separator: "Weight :". */
    @JvmStatic
    fun format(label: String): String = "$label :"
}
