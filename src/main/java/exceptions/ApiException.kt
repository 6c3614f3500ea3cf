package exceptions

import api.UnauthorizedException

/**
 * The server answered, but refused the request or sent an answer the app cannot use.
 */
open class ApiException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        /**
         * @return True when the error means the login or its token was refused.
         */
        @JvmStatic
        fun isAuthError(error: Throwable?): Boolean =
            error is UnauthorizedException || error?.cause is UnauthorizedException ||
                (error is HttpException && error.code == 401) ||
                (error is retrofit2.HttpException && error.code() == 401)
    }
}
