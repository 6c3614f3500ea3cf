/*
 * Defines the project search criterion: a Field keyed by SearchField, whose id, type and search
 * type are all given by the caller. Parsing and matching come entirely from Field, and
 * ProjectSearch uses predefined to pick the project value to test.
 */
package com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects

import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.enums.project.SearchField
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field

/** A criterion of the project search. */
class ProjectField(id: Long, type: FieldType, searchType: FieldSearchType, predefined: SearchField) :
    Field<SearchField>(id, type, searchType, predefined) {

    companion object {
        /**
         * Takes its arguments in a different order than the constructor (type, search type, id,
         * predefined) and passes them on reordered.
         */
        @JvmStatic
        fun from(type: FieldType, searchType: FieldSearchType, id: Long, predefined: SearchField): ProjectField =
            ProjectField(id, type, searchType, predefined)
    }
}
