package com.talrerel.quadenix.core.model.objects.runtime.configurationconverter

import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/** Reads saved configurations back by their id. */
object ConfigurationConverter {

    /** Where saved configurations are found by id. */
    fun interface ConfigurationSource {
        fun findConfiguration(id: Long): Configuration?
    }

    /**
     * The configuration saved as [id] in [source]; unless [keepState], a new unsaved copy of it
     * (no id, no placement).
     */
    @JvmStatic
    fun readConfigurationId(id: Long, source: ConfigurationSource, keepState: Boolean): Configuration {
        val configuration = source.findConfiguration(id) ?: throw NoSuchElementException("No configuration $id")
        return if (keepState) configuration else configuration.copy().apply { clearState() }
    }
}
