package app.api

import android.content.Context
import android.preference.PreferenceManager
import api.UserSession
import app.cache.DataCache
import app.cache.RowInserter
import app.download.DownloadState
import app.download.EndpointCalls
import app.download.JsonsHandler
import app.http.HttpClients
import app.cache.CacheStateStore
import app.records.RefreshDates
import app.storage.AppStorage
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.server.Date
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.talrerel.quadenix.android.api.ApiService
import com.talrerel.quadenix.android.api.SpiAuthentication
import com.talrerel.quadenix.android.api.SpiService
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import download.ProgressListener
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import app.preferences.Preferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's services of the server api, and the download of one endpoint into the cache.
 */
object ApiServices {
    /**
     * Preference (default shared preferences) that overrides R.string.server_url, so a run or a
     * test can point the app at another server.
     */
    const val SERVER_URL_KEY = "server_url"

    enum class ServiceMode {
        /** Calls answered by the server's api. */
        DIRECT,

        /** Calls of the cached JSON files the server lists. */
        CACHED
    }

    /**
     * The server the app talks to, and its user's login.
     */
    class Session(val context: Context) {
        /**
         * Address of the server, ending with "/": the [SERVER_URL_KEY] preference when set, else
         * R.string.server_url. Read at each use, so a run can point the app elsewhere at any time.
         */
        fun serverUrl(): String =
            (PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_URL_KEY, null)
                ?: context.getString(R.string.server_url)).let { if (it.endsWith("/")) it else "$it/" }

        /**
         * The token of the connected user. Without one, logs in with the stored login and password
         * first; the server refuses a bad login with 401 (UnauthorizedException).
         */
        fun token(): Single<String> {
            val user = UserSession.current ?: UserSession().also { UserSession.current = it }
            user.token?.let { return Single.just(it) }
            return Single.defer {
                builderFor(this).client(HttpClients.client).build().create(ApiService::class.java)
                    .login(LOGIN_PATH, Preferences.login() ?: "", Preferences.password() ?: "")
            }.map { answer ->
                val token = answer["token"] as String
                user.token = token
                token
            }
        }
    }

    private const val LOGIN_PATH = "api/login"

    var session: Session? = null

    /**
     * Builder of the api services, for the server of the current session (see [builderFor]).
     */
    lateinit var retrofitBuilder: Retrofit.Builder

    private var builderUrl: String? = null

    /**
     * The builder for the session's server, made again when the server's address changed.
     */
    @Synchronized
    private fun builderFor(session: Session): Retrofit.Builder {
        val url = session.serverUrl()
        if (url != builderUrl) {
            servicesByMode.clear()
            retrofitBuilder = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(
                    GsonConverterFactory.create(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create())
                )
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            builderUrl = url
        }
        return retrofitBuilder
    }

    /**
     * The last service built for each mode.
     */
    @JvmField
    val servicesByMode: MutableMap<ServiceMode, ApiService> = ConcurrentHashMap()

    @JvmField
    var authentication: SpiAuthentication? = null

    @JvmField
    var serviceFactories: Pair<String, SpiService>? = null

    /**
     * The service of a mode, with a client carrying the user's token.
     */
    @JvmStatic
    fun serviceFor(mode: ServiceMode): Single<ApiService> {
        val session = session!!
        builderFor(session)
        @Suppress("UNCHECKED_CAST")
        val toService = ColumnMapping(mode, 0) as Function<String, ApiService>
        return session.token().map(toService)
    }

    /**
     * Downloads one endpoint: JSONS fills the calls of the cached endpoints; any other endpoint's
     * answers go through its table's mapper into the cache, and the endpoint's refresh date is
     * stored. Without [same] (the first endpoint of a new download), the cache is marked as not
     * downloaded until the download ends. Emits the rows stored by each call.
     */
    @JvmStatic
    fun refreshFlowable(context: Context, apiInfo: EndpointCalls, same: Boolean): Flowable<*> {
        if (session == null) session = Session(context.applicationContext)
        (context as? ProgressListener)?.let { DownloadState.listener = it }
        val endpoint = apiInfo.endpoint
        val cache = AppStorage.instance!!.cache
        if (!same) CacheStateStore.updateCacheState(cache.database!!, isApiDownloadFinished = false)
        if (endpoint == APIEndpoint.JSONS) {
            @Suppress("UNCHECKED_CAST")
            val handleJsons = ColumnMapping(JsonsHandler.INSTANCE, 2) as Function<List<RawRecord>, Any>
            return Flowable.fromIterable(Api.buildCalls(context, apiInfo, false))
                .concatMap { it.second }
                .toList()
                .map(handleJsons)
                .toFlowable()
        }
        val table = cache.getOrCreate(JsonsHandler.cacheTypeByEndpoint[endpoint]!!)
        return Flowable.fromIterable(Api.buildCalls(context, apiInfo, false))
            .concatMap { (call, records) ->
                table.executeCall(call, records).toList().toFlowable()
            }
            .map { tables ->
                cache.runInTransaction(RowInserter(tables, cache, table))
                DownloadState.setStep(apiInfo.apiName)
                DownloadState.publish()
                tables
            }
            .doOnComplete {
                val refreshDate = ColumnMapping(RefreshDates(table.tableName), 19)
                    .apply(Date(System.currentTimeMillis() / 1000L)) as TableData
                cache.runInTransaction(RowInserter(listOf(refreshDate), cache, table))
            }
    }
}
