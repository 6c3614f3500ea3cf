package app.preferences

import android.content.Context

/**
 * The default value of each app parameter, by key: what a setting reads while it was never
 * written.
 */
interface ParameterStore {
    fun getBoolean(context: Context, key: String): Boolean

    fun getInt(context: Context, key: String?): Int

    fun getString(context: Context, key: String): String

    fun getFloat(context: Context, key: String?): Float
}
