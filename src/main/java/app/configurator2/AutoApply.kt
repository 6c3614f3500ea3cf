package app.configurator2

import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode

/**
 * Whether a chosen shade applies beyond its target: always when applied everywhere, and within
 * the same module only when [moduleOnly] counts that as applying.
 */
internal fun AutoApplyMode.autoApplies(moduleOnly: Boolean): Boolean =
    when (this) {
        AutoApplyMode.TARGET_ONLY -> false
        AutoApplyMode.SAME_MODULE -> moduleOnly
        AutoApplyMode.EVERYWHERE -> true
    }
