package com.talrerel.quadenix.core.model.objects.runtime.search

import java.io.Serializable

/**
 * A choice of a search list (a tag, a category...), which the user selects or not.
 */
open class SearchItem(val id: Long, val name: String?) : Serializable {
    var isSelected: Boolean = false

    /** Unselects the item. */
    open fun reset() {
        isSelected = false
    }
}
