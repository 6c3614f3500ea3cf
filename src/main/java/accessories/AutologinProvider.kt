package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.Cursor2
import app.datalayer.sql.SqlQuery
import app.preferences.Preferences

/**
 * Layer of the user infos row (table user_infos, _id 1): the login the data was downloaded for
 * (autolog_email) and its language. The companion gives the login in use now, which DataCache
 * compares with the stored one to tell a change of user.
 */
class AutologinProvider(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    class UserInfo(val serverId: Long?, val autolog: String?, val languageCode: String?) {
        /** The server's id of the user the data was downloaded for, sent back with JSONS. */
        val secondaryUserId: Long?
            get() = serverId
    }

    var userInfo: UserInfo? = null
        private set

    /** Reads the stored row; userInfo stays null when there is none. */
    fun load() {
        val query = SqlQuery.create(120)
        query.select("user_infos", false, "server_id", "autolog_email", "language")
        query.from("user_infos")
        query.whereEquals("user_infos", "_id", 1L)
        dataLayer.dataSource.getDatabase()
            .query(query.toString(), Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING)
            .use { userInfo = if (it.moveToNext()) UserInfo(it.getLongOrNull(0), it.getStringOrNull(1), it.getStringOrNull(2)) else null }
    }

    fun getLanguageCode(): String? {
        if (userInfo == null) load()
        return userInfo?.languageCode
    }

    override fun clearCache() {
        userInfo = null
    }

    /** The login in use now. */
    class Current {
        fun getEmail(): String = Preferences.login() ?: ""

        fun generate(): String = getEmail()
    }

    companion object {
        @JvmField
        val instance = Current()

        @JvmField
        val generator = instance
    }
}
