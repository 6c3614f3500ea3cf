package com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures

import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.objects.server.Catalog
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

/**
 * A criterion of the catalog's search settings (Catalog.SearchConfiguration): the furniture's
 * dimensions, name, reference, collection or provider, under a negative id so that it never meets
 * a product sheet field's.
 */
class FurnitureField(predefined: Predefined, val label: String) : Field<FurnitureField.Predefined>(
    predefined.id, predefined.type,
    if (predefined.type == FieldType.NUMERIC) FieldSearchType.MINMAX else FieldSearchType.CONTAINS, predefined,
) {
    /** The furniture's value each field searches, as the furniture query names its column. */
    enum class Predefined(val column: String, val type: FieldType) {
        X("f.x", FieldType.NUMERIC), Y("f.y", FieldType.NUMERIC), Z("f.z", FieldType.NUMERIC),
        NAME("f.name", FieldType.TEXT), REFERENCE("f.reference", FieldType.TEXT),
        COLLECTION("co2.name", FieldType.TEXT), PROVIDER("f.provider_name", FieldType.TEXT);

        val id: Long get() = -1L - ordinal
    }

    companion object {
        /** The fields the catalog's search settings enable, named as the catalog names them. */
        @JvmStatic
        fun of(catalog: Catalog?): List<FurnitureField> {
            val s = catalog?.searchConfiguration() ?: return emptyList()
            return listOf(s.xItem, s.yItem, s.zItem, s.nameItem, s.referenceItem, s.collectionItem, s.providerItem)
                .zip(Predefined.values()).filter { it.first.enabled }
                .map { (item, predefined) -> FurnitureField(predefined, item.searchName(true)) }
        }
    }
}
