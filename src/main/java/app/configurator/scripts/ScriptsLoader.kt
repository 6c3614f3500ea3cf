package app.configurator.scripts

import app.files.DirectoryNames
import com.talrerel.quadenix.core.model.enums.application.DirectoryType

/** Prepares what the scripts need before they run: their folder and their results folder. */
class ScriptsLoader(
    private val scripts: ConfiguratorScriptsImpl,
) : suspend () -> Unit {
    override suspend fun invoke() {
        DirectoryNames.directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER).mkdirs()
        DirectoryNames.directoryFor(DirectoryType.SCRIPT_RESULTS).mkdirs()
        scripts.isRunning = false
    }
}
