package app.http

import api.ForbiddenException
import api.ServerErrorException
import api.UnauthorizedException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the user's token with every request ("Authorization: Bearer <token>") and turns the
 * server's refusals into the app's errors: 401 (bad login, or a token the server no longer
 * knows), 403, and 5xx.
 */
class AuthInterceptor(private val token: String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(
            if (token == null) request
            else request.newBuilder().header("Authorization", "Bearer $token").build()
        )
        val code = response.code
        val message = "${request.method} ${request.url.encodedPath} : $code"
        when {
            code == 401 -> {
                response.close()
                throw UnauthorizedException(message)
            }
            code == 403 -> {
                response.close()
                throw ForbiddenException(message)
            }
            code >= 500 -> {
                response.close()
                throw ServerErrorException(message)
            }
        }
        return response
    }
}
