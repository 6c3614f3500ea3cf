package app.util

/** Accented character to its plain letter, filled on first use by CompanyTableBase.removeAccents. */
object AccentMap {
    @JvmField
    val map: MutableMap<Char, Char> = HashMap()
}
