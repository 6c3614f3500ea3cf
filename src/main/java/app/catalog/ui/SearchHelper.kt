package app.catalog.ui

import app.configurator.AppContext
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

/** Reads the fields of a catalogue search. */
object SearchHelper {
    /** The first activated simple search field (a text to look for) holding a non-blank text, or null. */
    fun findSimpleSearchField(search: FurnitureSearch): Field<*>? =
        search.fields().firstOrNull {
            it.isActivated && it.searchType == FieldSearchType.CONTAINS && !it.textMainValue.isNullOrBlank()
        }
}

/** The catalogue search helper, as the catalogue's binders reach it through the app context. */
fun AppContext.searchHelper(): SearchHelper = SearchHelper
