package com.talrerel.quadenix.core.model.objects.runtime.search.generic

import java.io.Serializable

/**
 * A search made of fields, each holding what the user typed for it.
 */
abstract class Search<FIELD : Field<*>> : Serializable {
    private val fields = LinkedHashMap<Long, FIELD>()

    /** Saves the typed texts in [field] and keeps the field in the search. */
    fun saveValue(field: FIELD, vararg texts: String) {
        field.saveValue(*texts)
        fields[field.id] = field
    }

    /** The fields of the search, to be saved with the screen's state. */
    fun allFields(): ArrayList<FIELD> = ArrayList(fields.values)

    /** Puts back fields saved with [allFields]. */
    fun addAll(saved: Collection<FIELD>) {
        for (field in saved) {
            fields[field.id] = field
        }
    }

    fun fields(): Collection<FIELD> = fields.values

    /** Empties every field of the search. */
    open fun reset() {
        for (field in fields.values) {
            field.reset()
        }
        fields.clear()
    }

    /** Whether one field at least has a value to search with. */
    val isActivated: Boolean
        get() = fields.values.any { it.isActivated }

    /** Changes whenever a value of the search changes. */
    fun stateHashCode(): Int = fields.values.map { it.valueHashCode() }.sorted().hashCode()
}
