package com.talrerel.quadenix.android.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Authentication on the SPI server: posted to its "RESTWS/" address, answers
 * {success, message, errorCode, data: {token, wsUrlRest}}.
 */
interface SpiAuthentication {
    @POST(".")
    suspend fun authentication(@Body body: RequestBody): Map<String, Any?>
}
