package utils

/** Ids and names made up for generated rows and files. */
object HashUtils {

    /** An id derived from a time and the values a generated row is made from. */
    @JvmStatic
    fun uniqueId(time: Long, values: Any?): Long = 31L * time + (values?.hashCode() ?: 0)

    /** A new image file name, unique by time. */
    @JvmStatic
    fun imageFileName(): String = "IMG_" + System.currentTimeMillis() + ".jpg"
}
