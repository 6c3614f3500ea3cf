package api

/**
 * The connected user: the token the server handed out at login. No token means not logged in.
 */
class UserSession(var token: String? = null) {
    companion object {
        @JvmStatic
        var current: UserSession? = UserSession()
    }
}
