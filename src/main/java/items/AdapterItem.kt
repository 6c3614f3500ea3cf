package items

/**
 * What the adapter and its holders (package holder) ask of any list item, whatever its content.
 */
interface AdapterItem {
    /** Whether a long press may start dragging the item to another position. */
    val isDraggable: Boolean
}
