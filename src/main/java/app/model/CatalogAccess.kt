package app.model

import java.io.Serializable

/**
 * A catalogue access offered at login: the set of catalogues the user may open, shown by its name
 * and photo in the splash screen's chooser.
 */
data class CatalogAccess(val id: Long, val name: String, val photoUrl: String?) : Serializable
