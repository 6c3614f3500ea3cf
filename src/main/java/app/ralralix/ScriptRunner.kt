package app.ralralix

import app.files.DirectoryNames
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import java.io.File

/**
 * Holds the script the user loaded from a file (RalralixFragment) and keeps a copy of it in the
 * scripts' folder, where the configurator's scripts read and write their files.
 */
class ScriptRunner {
    /** The text of the last script loaded, null before any. */
    var script: String? = null
        private set

    fun loadScript(text: String) {
        script = text
        val folder = DirectoryNames.directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER)
        folder.mkdirs()
        File(folder, SCRIPT_FILE_NAME).writeText(text)
    }

    companion object {
        const val SCRIPT_FILE_NAME = "script.txt"
    }
}
