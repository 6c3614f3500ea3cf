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

    class UserInfo(
        val serverId: Long?, val autolog: String?, val languageCode: String?,
        val externalServerUrl: String? = null, val externalServerLogin: String? = null,
        val externalServerPassword: String? = null, val storeCode: String? = null, val siteCode: String? = null,
    ) {
        /** The server's id of the user the data was downloaded for, sent back with JSONS. */
        val secondaryUserId: Long?
            get() = serverId
    }

    var userInfo: UserInfo? = null
        private set

    /** Reads the stored row; userInfo stays null when there is none. */
    fun load() {
        val query = SqlQuery.create(120)
        query.select("user_infos", false, "server_id", "autolog_email", "language", "external_server_url",
            "external_server_login", "external_server_password", "store_code", "site_code")
        query.from("user_infos")
        query.whereEquals("user_infos", "_id", 1L)
        val s = Cursor2.ColumnType.STRING
        dataLayer.dataSource.getDatabase()
            .query(query.toString(), Cursor2.ColumnType.LONG, s, s, s, s, s, s, s)
            .use {
                userInfo = if (it.moveToNext()) UserInfo(it.getLongOrNull(0), it.getStringOrNull(1), it.getStringOrNull(2),
                    it.getStringOrNull(3), it.getStringOrNull(4), it.getStringOrNull(5), it.getStringOrNull(6),
                    it.getStringOrNull(7)) else null
            }
    }

    /** Reads the stored row again. */
    fun fetchUserInfo() = load()

    /** The login of the user's external (quote) server, null when none. */
    fun getUsername(): String? {
        if (userInfo == null) load()
        return userInfo?.externalServerLogin?.takeIf { it.isNotBlank() }
    }

    fun getPassword(): String? {
        if (userInfo == null) load()
        return userInfo?.externalServerPassword?.takeIf { it.isNotBlank() }
    }

    /** The user's external (quote) server: url and credentials. */
    class ExternalServer(val url: String, val login: String?, val password: String?)

    fun externalServer(): ExternalServer? {
        if (userInfo == null) load()
        val info = userInfo ?: return null
        return info.externalServerUrl?.takeIf { it.isNotBlank() }?.let { ExternalServer(it, info.externalServerLogin, info.externalServerPassword) }
    }

    fun storeCode(): String? {
        if (userInfo == null) load()
        return userInfo?.storeCode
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
