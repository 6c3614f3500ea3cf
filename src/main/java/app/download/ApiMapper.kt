package app.download

import app.common.Pair

/**
 * The size of one cached JSON file listed by JSONS (its url and size pair).
 */
object ApiMapper : (Pair<*, *>) -> Long {
    override fun invoke(urlAndSize: Pair<*, *>): Long = urlAndSize.second as Long
}
