package media

import app.datalayer.Cursor2

/**
 * A table of media versions (the photo or video files of one item, by language and orientation).
 */
interface MediaVersionsAccess {

    /** One version: the media it belongs to, its language (null: any) and orientation. */
    class Version(val fileableId: Long, val langId: Long?, val orientation: String?)

    /** Stores the versions, by version id. */
    fun insertVersions(photoVersions: Map<Long, Version>)

    /** Drops the table (ids) or empties it. */
    fun clear(ids: Boolean)

    /** The stored versions with their documents. */
    fun queryVersions(): Cursor2
}
