/*
 * Turns configured endpoint calls into lazy record streams and posts quotes to the server.
 * buildCalls walks each api type of an EndpointCalls, picks the calls to make and a direct or
 * cached service, then builds one stream per call. The stream's kind depends on the endpoint, the
 * call mode and whether the response is a list. Every real request passes through fetchObjects,
 * which turns each JSON object into a RawRecord, moves the work onto the IO scheduler and applies
 * an ErrorPolicy for retries. sendEcolixQuote waits for the direct service and returns the
 * "result" header from the reply.
 */
package app.api

import android.content.Context
import com.talrerel.quadenix.android.api.ApiService
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.api.APIHeader
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode
import com.talrerel.quadenix.core.model.enums.api.ApiType
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.datalayer.sql.RawRecord
import app.download.CacheDownloader
import app.download.EndpointCalls
import app.errors.ResponseException
import app.configurator4.ErrorPolicy
import kotlin.Pair as Pair2
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.await
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object Api {
    // region Attributes
    private val JSON_MEDIA_TYPE = "application/json".toMediaTypeOrNull()
    /**
     * One instance is shared by all POST builds. Its zone is fixed to GMT so that the literal Z
     * suffix matches the formatted clock.
     */
    private val GMT_TIMESTAMP: DateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    // endregion

    // region Public Methods
    fun fetchObjects(
        calls: EndpointCalls,
        json: Flowable<Map<String, Any?>>
    ): Flowable<RawRecord> {
        // Each emitted map becomes one RawRecord. subscribeOn makes the request run on the IO pool
        // only once something subscribes.
        val array = json.map { call: Map<String, Any?> ->
            RawRecord(call, true)
        }.subscribeOn(Schedulers.io())
        val policy = ErrorPolicy(
            "Getting objects list for ${calls.apiName}",
            false
        )
        // Errors are not propagated as-is; ErrorPolicy, labelled with the API name, decides whether
        // the call is retried, the stream ends, or the error goes on.
        return array.retryWhen(policy)
    }

    /**
     * Nothing goes over the network here: it returns cold streams, one pair per call per api type,
     * in apiTypes order. An empty apiTypes gives an empty list. A bad setup fails at build time,
     * before any subscription: a local server with no direct call, an unsupported header, or an
     * unsupported mode.
     */
    fun buildCalls(
        context: Context,
        endpoint_calls: EndpointCalls,
        local_server: Boolean
    ): List<Pair2<ApiCall, Flowable<RawRecord>>> {
        val calls = ArrayList<Pair2<ApiCall, Flowable<RawRecord>>>()
        // Both services are resolved once and shared by every stream built below. Each stream
        // subscribes to its service source when it is itself subscribed.
        val direct = ApiServices.serviceFor(ApiServices.ServiceMode.DIRECT)
        val cached = ApiServices.serviceFor(ApiServices.ServiceMode.CACHED)
        for (apiType in endpoint_calls.apiTypes) {
            val typeCalls: List<ApiCall> = when {
                // directCall() is asked once per api type, so a local server with two api types
                // adds its direct call twice.
                local_server -> {
                    val localCall: ApiCall? = endpoint_calls.directCall()
                    when {
                        localCall != null -> listOf(localCall)
                        else -> throw IllegalArgumentException("Cannot make a direct call for $endpoint_calls")
                    }
                }
                else -> endpoint_calls.callsFor(apiType)
            }
            // Only Talrerel calls without a compatible cache go through the direct service
            val service = when {
                // Non-Talrerel types always use the cached service, whatever the cache flag
                // says.
                apiType != ApiType.TALREREL -> cached
                // The cached service needs both the cache flag and an endpoint whose cached JSON
                // is compatible; either one missing sends a TALREREL call direct.
                endpoint_calls.cacheEnabled && endpoint_calls.endpoint.isCachedJsonCompatible() -> cached
                else -> direct
            }
            val android: APIEndpoint = endpoint_calls.endpoint
            when (android) {
                // For VERSION, call.mode is not checked: every call, even FAKE or POST, becomes a
                // getVersion request that sends the app's package name.
                APIEndpoint.VERSION -> {
                    for (call in typeCalls) {
                        val observable_plain_json = service.flatMapPublisher { apiService: ApiService ->
                            apiService.getVersion(call.url, context.packageName)
                        }
                        calls.add(Pair2(call, fetchObjects(endpoint_calls, observable_plain_json)))
                    }
                }
                else -> {
                    // isList chooses between a response array flattened to one record per element
                    // and a single object that gives one record.
                    val isList = apiType.isList(android)
                    for (call in typeCalls) {
                        when (call.mode) {
                            // FAKE calls give a stream that completes at once with no records. It
                            // skips fetchObjects, so no error policy applies to it.
                            ApiCallMode.FAKE -> calls.add(Pair2(call, Flowable.empty<RawRecord>()))
                            ApiCallMode.GET -> {
                                when {
                                    isList -> {
                                        val array = service.flatMapPublisher { apiService: ApiService ->
                                            apiService.getList(call.url)
                                        }.flatMap { array: List<Map<String, Any?>> ->
                                            Flowable.fromIterable(array)
                                        }
                                        calls.add(Pair2(call, fetchObjects(endpoint_calls, array)))
                                    }
                                    else -> {
                                        val observable_plain_json = service.flatMapPublisher { apiService: ApiService ->
                                            apiService.get(call.url)
                                        }
                                        calls.add(Pair2(call, fetchObjects(endpoint_calls, observable_plain_json)))
                                    }
                                }
                            }
                            ApiCallMode.POST -> {
                                // The headers are worked out now, when the calls are built. A
                                // TIMESTAMP header therefore carries the time buildCalls ran, and
                                // later subscriptions or retries send that same value.
                                val headers = HashMap<String, String>()
                                for ((key_, value_) in call.headers) {
                                    val header = when (value_) {
                                        APIHeader.APPLICATION_JSON -> "application/json"
                                        APIHeader.TIMESTAMP_UNIX_GMT -> GMT_TIMESTAMP.format(System.currentTimeMillis())
                                        else -> throw IllegalArgumentException("Unsuported header : $value_")
                                    }
                                    headers[key_] = header
                                }
                                when {
                                    isList -> {
                                        val array = service.flatMapPublisher { apiService: ApiService ->
                                            apiService.postList(call.url, headers)
                                        }.flatMap { array: List<Map<String, Any?>> ->
                                            Flowable.fromIterable(array)
                                        }
                                        calls.add(Pair2(call, fetchObjects(endpoint_calls, array)))
                                    }
                                    else -> {
                                        val observable_plain_json =
                                            service.flatMapPublisher { apiService: ApiService ->
                                                apiService.post(call.url, headers)
                                            }
                                        calls.add(Pair2(call, fetchObjects(endpoint_calls, observable_plain_json)))
                                    }
                                }
                            }
                            else -> throw IllegalArgumentException("Unsuported call mode : ${call.mode}")
                        }
                    }
                }
            }
        }
        return calls
    }

    /**
     * directCall() on the ECOLIX_QUOTE info must not be null; if it is, the !! below throws a
     * NullPointerException before any request is sent.
     */
    suspend fun sendEcolixQuote(json: String): String {
        val single = ApiServices.serviceFor(ApiServices.ServiceMode.DIRECT)
        val service: ApiService = single.await()
        val call = CacheDownloader.infoOf(APIEndpoint.ECOLIX_QUOTE).directCall()
        val url = call!!.url
        val body = json.toRequestBody(JSON_MEDIA_TYPE)
        val response = service.quote(url, body)
        if (response.isSuccessful) {
            // On a successful reply, the answer is read from the "result" response header, not
            // from the body.
            val result = response.headers()["result"]
            if (result != null) return result
        }
        // This is reached for a non-successful code and also for a successful reply that has no
        // result header. For example, a 200 with no header throws with code 200.
        val message = "Bad response from server : ${response.code()}"
        throw ResponseException(message, response.code())
    }
    // endregion
}
