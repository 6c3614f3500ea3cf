/*
 * Exports a batch of configurations to files. It collects them all first, adds them to the
 * scripts' pending list, and then drains that list one item at a time while updating progress and
 * currentConfiguration. A failure on one configuration goes to handleError and the loop moves on.
 * Any other throwable, including one raised while collecting, calls onExportFailed instead of
 * onExportFinished.
 */
package app.configurator.scripts

import app.files.DirectoryNames
import app.listeners.ScriptsListener
import app.variants.VariantNaming
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.runtime.ConfigurationExport
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

class ExportConfigCoroutine(
    val scripts: ConfiguratorScriptsImpl,
    val listener: ScriptsListener,
    val exportOptions: ConfiguratorScriptsImpl.ScriptOptions
) { 
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // toList collects the whole flow before any export starts.
            val configurations = scripts.configurations(listener, exportOptions).toList()
            scripts.pendingConfigurations.addAll(configurations)
            val iterator = scripts.pendingConfigurations.iterator()
            while (iterator.hasNext()) {
                scripts.advanceProgress()
                val nextConfiguration = iterator.next()
                // Each item is removed before it is exported, so the pending list keeps only
                // configurations not yet taken.
                iterator.remove()
                scripts.currentConfiguration = nextConfiguration
                println("ConfiguratorScripts : Exporting furniture " + scripts.currentFurnitureName)
                try {
                    require(nextConfiguration.structure() != null) { "No structure available : cannot export configuration." }

                    val withAccessories = exportOptions.forLevel1Accessories || exportOptions.forAccessories
                    // forPossibilities wins, so the variant is the generated name. With
                    // accessories it is the reference of the first accessory on parent -1L, or
                    // null if there is none.
                    val variant =
                        if (exportOptions.forPossibilities) VariantNaming.nameFor(nextConfiguration)
                        else if (withAccessories) nextConfiguration.accessoriesOnParent(-1L).firstOrNull()?.internalReference()
                        else null

                    ConfigurationExport.exportDataFor(nextConfiguration, variant, scripts.exportSettings, withAccessories)
                        .forEach { 
                            // Writes the item's file, then copies its attached files and photos beside it.
                            val directory = DirectoryNames.directory(it.folder)
                            val file = File(directory, it.fileName)
                            Model.files().writeStringToFile(file.absolutePath, it.fileContent())
                            it.files.forEach { filePath ->
                                val exportedFile = File(filePath)
                                val exportedFileName = FilenameUtils.getName(filePath)
                                // Copies keep their source file name, so two attached files with
                                // the same name end up as one file in the directory.
                                FileUtils.copyFile(exportedFile, File(directory, exportedFileName))
                            }
                            if (it.hasPhotos()) {
                                val photosDirectory = DirectoryNames.directory(it.photosFolder)
                                // Photos are renamed by their position. For example, a second
                                // photo "front.png" is copied as "1.png".
                                it.photos.forEachIndexed { id, photo ->
                                    FileUtils.copyFile(
                                        File(photo),
                                        File(photosDirectory, "$id.${FilenameUtils.getExtension(photo)}")
                                    )
                                }
                            }
                        }
                } catch (e: Exception) {
                    scripts.handleError(e)
                }
            }
            scripts.onExportFinished(listener)
        } catch (throwable: Throwable) { 
            scripts.onExportFailed(listener, throwable)
        }
    }
}
