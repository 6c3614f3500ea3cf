package app.helpers

import android.content.Context
import androidx.annotation.IntegerRes

/** Maps a configured integer resource to the value of the matching choice. */
object ResourceMappings {
    /**
     * The value whose choice resource holds the same integer as [configId], matched by value, or
     * [default] when none does.
     */
    fun <T> resolve(context: Context, @IntegerRes configId: Int, choices: Map<Int, T>, default: T): T {
        val resources = context.resources
        val configured = resources.getInteger(configId)
        return choices.mapKeys { entry -> resources.getInteger(entry.key) }[configured] ?: default
    }
}
