/*
 * Logs in to the Spi service and returns the session token and REST service URL. It builds a JSON
 * body from the client's auth token and flavor client ID and posts it through a Retrofit service
 * cached in ApiServices. It then reads the reply as RawRecord objects. Every failure surfaces as
 * an IllegalArgumentException, never a null result.
 */
package app.api

import android.content.Context
import app.datalayer.sql.RawRecord
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.api.SpiAuthentication
import com.talrerel.quadenix.android.casabianca.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

suspend fun authenticate(context: Context): SpiConnector.SessionInfo {
    val authentication = context.let {
        """
                    {
                      "authToken": "${SpiConnector.buildAuthToken(it)}",
                      "authClientID": ${FlavorStrings.getFlavorString(it, R.string.spi_client_id)}
                    }
                """.trimIndent()
    }

    // The Retrofit service is built once and stored in ApiServices.authentication. Later calls
    // reuse it, so the base URL read here only counts on the first call.
    val serviceInstance = if (ApiServices.authentication == null) {
        Retrofit.Builder()
            .baseUrl("${SpiConnector.baseUrl(context)}RESTWS/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(SpiAuthentication::class.java)
            .also { ApiServices.authentication = it }
    } else {
        ApiServices.authentication!!
    }

    val authenticationResult = serviceInstance
        .authentication(authentication.toRequestBody("application/json".toMediaTypeOrNull()))
        .let { RawRecord(it, true) }
    // A false success flag throws with the server's message and error code, each replaced by a
    // placeholder text when missing.
    if (!authenticationResult.getBoolean("success")) {
        throw IllegalArgumentException(
            "Spi authentication failed. Error message: \"${authenticationResult.getString("message") ?: "No error message"}\", " +
                "error code: \"${authenticationResult.getLong("errorCode")?.toString() ?: "No error code"}\""
        )
    }
    // Both token and wsUrlRest are required; a missing one throws instead of yielding a partial
    // SessionInfo.
    return authenticationResult.getRecord("data").let { RawRecord(it, false) }.let { data ->
        SpiConnector.SessionInfo(
            sessionToken = data.getString("token") ?: throw IllegalArgumentException("Spi session token cannot be null"),
            serviceUrl = data.getString("wsUrlRest") ?: throw IllegalArgumentException("Spi service url cannot be null")
        )
    }
}
