/*
 * Accepts items one at a time. ITEM is contravariant, so a consumer of Any can stand in for a
 * consumer of any type.
 */
package app.listeners.panel

interface ItemConsumer<in ITEM> {
    fun accept(item: ITEM)
}
