package com.talrerel.quadenix.core.model.utils.parts;

/**
 * Where a part the user picks for a target is also applied.
 */
public enum AutoApplyMode {
    /**
     * On the picked target only
     */
    TARGET_ONLY,

    /**
     * On the similar targets of the same module
     */
    SAME_MODULE,

    /**
     * On every similar target of the configuration
     */
    EVERYWHERE
}
