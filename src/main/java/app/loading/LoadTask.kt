package app.loading

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart

/**
 * A load or unload of parts in one configuration: the part they hang on ([structure]), the chooser
 * item that asked for it, and whether parts that cannot be handled are silently skipped.
 */
class LoadTask(
    val configuration: Configuration,
    val structure: BasePart<*, *>?,
    val loadingRequest: PartChooserItem?,
    val ignoreInvalidParts: Boolean,
)
