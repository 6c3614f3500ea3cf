/*
 * A navigation step that is compared by value and sent through a Parcel as its type's name
 * followed by its possibly null id.
 */
package com.talrerel.quadenix.android.runtimeObjects.navigation.projects

import android.os.Parcel
import android.os.Parcelable
import app.selection.CatalogItemSelection

/**
 * One step of the projects navigation: the project list, search results, or one project (by id).
 */
class ProjectNavigationItem @JvmOverloads constructor(
    val type: Type,
    val id: Long? = null,
) : Parcelable, CatalogItemSelection.Item {

    enum class Type { PROJECT_LIST, SEARCH_RESULT, SINGLE_PROJECT }

    /** The names some callers give the types. */
    typealias Kind = Type

    val kind: Type get() = type

    override fun describeContents(): Int = 0

    /**
     * The id goes through writeValue so that a null id survives the round trip; the creator must
     * read both fields back in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeValue(id)
    }

    /**
     * Two items that are built separately for the same type and project id are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ProjectNavigationItem && other.type == type && other.id == id

    override fun hashCode(): Int = 31 * type.hashCode() + (id?.hashCode() ?: 0)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProjectNavigationItem> {
            // Type.valueOf throws IllegalArgumentException on a name that is not one of the types.
            override fun createFromParcel(source: Parcel): ProjectNavigationItem =
                ProjectNavigationItem(
                    Type.valueOf(source.readString()!!),
                    source.readValue(Long::class.java.classLoader) as Long?,
                )

            override fun newArray(size: Int): Array<ProjectNavigationItem?> = arrayOfNulls(size)
        }
    }
}
