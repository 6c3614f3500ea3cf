package app.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.common.Pair
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's http clients.
 */
object HttpClients {
    /**
     * The token the api client was built for, and that client. The client is rebuilt when the
     * token changes.
     */
    @JvmField
    val TOKEN_HTTP_CLIENT = Pair<String?, OkHttpClient?>(null, null)

    /**
     * Client without token, for the login and the other servers.
     */
    /** Whether the device has a network connection to the internet. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60000L, TimeUnit.MILLISECONDS)
            .readTimeout(60000L, TimeUnit.MILLISECONDS)
            .writeTimeout(60000L, TimeUnit.MILLISECONDS)
            .addInterceptor(AuthInterceptor(null))
            .build()
    }
}
