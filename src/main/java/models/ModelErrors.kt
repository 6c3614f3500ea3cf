package models

import java.io.FileNotFoundException

/** A model of a configuration that is not downloaded, so the configuration cannot be shown. */
class ModelErrors(message: String?) : FileNotFoundException(message) {
    companion object {
        @JvmField
        val companion: Companion = this
    }
}
