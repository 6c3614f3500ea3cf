package com.talrerel.quadenix.android.api

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The server's REST api. Urls are those of the calls (ApiCall.url, relative to the server address,
 * or absolute for the files listed by JSONS).
 */
interface ApiService {
    /**
     * Logs a user in; the answer holds the token the other calls carry.
     */
    @FormUrlEncoded
    @POST
    fun login(@Url url: String, @Field("login") login: String, @Field("password") password: String): Single<Map<String, Any?>>

    @GET
    fun getVersion(@Url url: String, @Query("package") packageName: String): Flowable<Map<String, Any?>>

    @GET
    fun getList(@Url url: String): Flowable<List<Map<String, Any?>>>

    @GET
    fun get(@Url url: String): Flowable<Map<String, Any?>>

    @POST
    fun postList(@Url url: String, @HeaderMap headers: Map<String, String>): Flowable<List<Map<String, Any?>>>

    @POST
    fun post(@Url url: String, @HeaderMap headers: Map<String, String>): Flowable<Map<String, Any?>>

    /**
     * Sends a quote; the server answers its id in the "result" header.
     */
    @POST
    suspend fun quote(@Url url: String, @Body body: RequestBody): Response<ResponseBody>

    /**
     * Tells the server that the download is complete.
     */
    @POST
    fun downloadCompleteEvent(@Url url: String, @Query("language") language: String?): Single<Map<String, Any?>>

    @GET
    fun objects(@Url url: String, @QueryMap urlParameters: Map<String, @JvmSuppressWildcards Any>): Flowable<List<Map<String, Any?>>>
}
