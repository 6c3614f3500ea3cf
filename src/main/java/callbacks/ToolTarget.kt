package callbacks

import java.io.Serializable

/**
 * What a part chooser is opened for. A reusable target lets an open chooser be rebuilt for it
 * instead of being replaced.
 */
open class ToolTarget(val reusable: Boolean) : Serializable
