package com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures

import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search

/**
 * The search on a catalog's furniture: on its product sheet fields (dimensions, name, reference,
 * collection, provider and the catalog's own fields), each field's id being the product sheet
 * field's id.
 */
class FurnitureSearch(val catalogId: Long) : Search<Field<*>>() {

    /** Whether a furniture with these field values passes every activated field. */
    fun matches(values: FurnitureFields): Boolean = fields().all { field ->
        if (!field.isActivated) true
        else when (field.type) {
            FieldType.TEXT -> field.matchesText(values.textValues[field.id])
            FieldType.NUMERIC -> field.matchesNumber(values.numericValues[field.id])
        }
    }
}
