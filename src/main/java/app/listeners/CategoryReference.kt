package app.listeners

import com.talrerel.quadenix.core.model.objects.server.Category
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a shortcut's target reference to its category (the root a catalogue item opens on); a
 * reference with no category fails the stream (CallbackDispatcher branch 4).
 */
@Suppress("UNCHECKED_CAST")
fun toRoot(reference: String?): Function<String, Category> =
    CallbackDispatcher(reference, 4) as Function<String, Category>
