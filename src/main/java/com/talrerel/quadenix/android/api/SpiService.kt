package com.talrerel.quadenix.android.api

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The SPI server's REST service (at the wsUrlRest its authentication gives): creates a project,
 * answers {success, projectID}.
 */
interface SpiService {
    @POST(".")
    suspend fun createProject(@Body params: Map<String, @JvmSuppressWildcards Any?>): Map<String, Any?>
}
