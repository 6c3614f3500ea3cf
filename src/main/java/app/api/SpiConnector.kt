/*
 * Talks to the SPI server: finds its address, builds an encrypted login token and sends projects.
 * sendProject first calls authenticate on the IO dispatcher to get a session token and a service
 * URL. It then copies any form project name onto every project and builds a QuoteSpi payload with
 * base64 photos. Next it gets a Retrofit SpiService cached in ApiServices.serviceFactories, keyed
 * by the service URL, and posts the payload. A successful reply gives a project ID, which is
 * turned into an openProject URL on the base address with a fresh auth token.
 */
package app.api

import android.content.Context
import android.preference.PreferenceManager
import android.util.Base64
import app.provider.ConfigurationFactory as AppContext
import app.datalayer.sql.RawRecord
import app.http.HttpClients
import app.quote.Quote
import app.ui.FlavorStrings.getFlavorString
import com.talrerel.quadenix.android.api.SpiService
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.cart.SenderFormField
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.server.upload.QuoteSpi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SpiConnector {
    /** Preference (default shared preferences) that overrides R.string.spi_base_url, so a run points it at this machine. */
    const val SPI_BASE_URL_KEY = "spi_base_url"

    /** The SPI server's address: the [SPI_BASE_URL_KEY] preference when set, else R.string.spi_base_url. */
    fun baseUrl(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(SPI_BASE_URL_KEY, null)
            ?: getFlavorString(context, R.string.spi_base_url)

    /**
     * The session token goes into the payload, and serviceUrl picks the Retrofit base used for
     * project creation.
     */
    data class SessionInfo(
        val sessionToken: String,
        val serviceUrl: String
    )

    /**
     * The plain text is a timestamp with zone offset, login and password, each followed by "|". It
     * is AES-CBC encrypted with a key and IV that are base64-decoded from flavor strings. Each
     * call stamps the current time, so two tokens built apart differ.
     */
    fun buildAuthToken(context: Context): String {
        val authTokenBuffer = StringBuilder()
            .append(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date()))
            .append("|")
            .append(getFlavorString(context, R.string.spi_login))
            .append("|")
            .append(getFlavorString(context, R.string.spi_password))
            .append("|")
            .toString()
        val ivString = getFlavorString(context, R.string.spi_iv)
        val apiKey = getFlavorString(context, R.string.spi_api_key)

        // AES needs the decoded key to be 16, 24 or 32 bytes and the IV to be 16 bytes; otherwise
        // init throws.
        val secret = SecretKeySpec(Base64.decode(apiKey, Base64.DEFAULT), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            secret,
            IvParameterSpec(Base64.decode(ivString, Base64.DEFAULT))
        )
        // Base64 without line wraps, then made URL-friendly by mapping + to -, / to _ and = to ,.
        // For example, "==" padding becomes ",,".
        return Base64
            .encodeToString(cipher.doFinal(authTokenBuffer.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            .replace('+', '-')
            .replace('/', '_')
            .replace('=', ',')
    }

    suspend fun sendProject(
        context: Context,
        projects: List<ProjectRecapView>,
        formResult: SenderFormResult
    ): String {
        // Openning session
        val sessionInfo: SessionInfo = withContext(Dispatchers.IO) {
            // A failed authentication ends sendProject here, before any project is changed or
            // sent.
            authenticate(context)
        }

        val recipe = AppContext.recipe()!!
        val sessionToken = sessionInfo.sessionToken
        val base64Fun = PhotoBase64Encoder
        // The name is written into every passed project before serialization, and only when the
        // form has a PROJECT_NAME value.
        formResult.stringValueOf(SenderFormField.PROJECT_NAME)?.also { name ->
            projects.forEach { it.project().name = name }
        }

        // Creating project
        return when (val type = AppContext.configuration().configuratorType()) {
            // Only the SPI_PROJECT configurator type can be sent; any other type throws
            // IllegalStateException.
            Quote.QuoteStyle.SPI_PROJECT -> {
                val quoteSpi = QuoteSpi.fullConfiguration(projects, formResult, sessionToken, base64Fun)
                val params = quoteSpi.toSimpleMap()
                withContext(Dispatchers.IO) {
                    val serviceUrl = sessionInfo.serviceUrl
                    val service = ApiServices.run {
                        // The cached service is dropped when the session's URL differs from the
                        // one it was built for; a matching URL reuses it.
                        if (serviceFactories?.first != serviceUrl) {
                            serviceFactories = null
                        }
                        serviceFactories ?: run {
                            // Retrofit requires a base URL ending in "/", so one is added:
                            // ".../api" becomes ".../api/".
                            serviceFactories = (if (serviceUrl.endsWith("/")) serviceUrl else serviceUrl + "/").let {
                                Retrofit.Builder()
                                    .baseUrl(it)
                                    .client(HttpClients.client)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                    .build()
                                    .create(SpiService::class.java)
                            }
                                .let { service -> serviceUrl to service }
                            serviceFactories!!
                        }
                    }.second
                    // Success must be exactly true; a missing or false flag takes the error
                    // branch.
                    val result = RawRecord(service.createProject(params), true)
                    if (result.getBoolean("success") == true) {
                        // Even a reply that reports success throws if it has no projectID.
                        result.getString("projectID") ?: throw IllegalArgumentException("Spi project id cannot be null")
                    } else {
                        val errorMessage = result.getString("message") ?: "No error message"
                        val errorCode = result.getLong("errorCode")?.toString() ?: "No error code"
                        throw IllegalArgumentException("Spi project creation failed. Error message: \"${errorMessage}\", error code: \"${errorCode}\"")
                    }
                }.let { id ->
                    StringBuilder().apply {
                        // The link uses baseUrl, so the preference override applies here, not the
                        // session's serviceUrl. It adds a newly built auth token and puts the
                        // project ID in without encoding.
                        append(baseUrl(context))
                        append("?mode=openProject&authClientId=")
                        append(getFlavorString(context, R.string.spi_client_id))
                        append("&authToken=")
                        append(buildAuthToken(context))
                        append("&projectID=$id")
                    }.toString()
                }
            }

            else -> throw IllegalStateException("Cannot generate a quote for ${AppContext.configuration().configuratorType()}")
        }
    }
}
