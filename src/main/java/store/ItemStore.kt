package store

import com.talrerel.quadenix.core.model.objects.server.BasePart

/** The parts the scene displays, in the order they were stored. */
class ItemStore {
    val displayedParts: MutableList<BasePart<*, *>> = ArrayList()

    /** Keeps the part as displayed; a part already kept is not added twice. */
    fun storeDisplayedPart(part: BasePart<*, *>) {
        if (part !in displayedParts) {
            displayedParts.add(part)
        }
    }

    fun removePart(part: BasePart<*, *>) {
        displayedParts.remove(part)
    }
}
