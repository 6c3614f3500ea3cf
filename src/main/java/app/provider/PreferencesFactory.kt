package app.provider

import android.content.Context
import com.talrerel.quadenix.core.model.application.FileApp
import java.io.File

/**
 * [FileApp] implementation of the Android app: its files live in the app's private files folder.
 */
open class PreferencesFactory(private val context: Context) : FileApp {

    override fun rootDirectory(): File = rootDirectory(context)

    companion object {
        /** The app's root directory for its files. */
        @JvmStatic
        fun rootDirectory(context: Context): File = context.filesDir
    }
}
