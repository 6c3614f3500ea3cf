package app.ui

import accessories.PendingAccessories
import android.app.Activity
import android.content.Intent
import app.api.ApiServices
import app.configurator4.DisposableRegistry
import app.datalayer.Cursor2
import app.configurator4.JobManager
import errors.ErrorBuilder
import app.listeners.ActionRunnable
import app.preferences.Preferences
import app.rx.DocumentsDownloader
import app.service.FunctionalCallbacks
import app.storage.AppStorage
import com.google.common.base.Joiner
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.TalrerelFileProvider
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * Handles the HTML bug report about documents that failed to download.
 */
object BugReportManager {

    /**
     * When true, pending documents are downloaded in the background, and an empty run deletes the
     * old report and may restart.
     */
    @JvmField
    var debugMode = false

    var reportAvailable = false

    /** Whether a bug report is waiting in the reports folder. */
    @JvmStatic
    val isReportAvailable: Boolean
        get() = reportAvailable || htmlReportFile().exists()

    /** Whether bug reporting is on: the debug mode. */
    val enabled: Boolean
        get() = debugMode

    /**
     * Whether the start must go through [uploadPendingDocuments]: documents failed to download, or
     * the debug mode reports even an empty run.
     */
    val hasPendingReports: Boolean
        get() = debugMode || JobManager.getCompletedIds().isNotEmpty() || PendingAccessories.pending().isNotEmpty()
    private var lastUploadSucceeded: Boolean? = null
    /**
     * Gates sendReportsAndRestart. While false, storage is not recreated and preferences are not
     * cleared.
     */
    var restartRequired = false

    /**
     * @return The file to where we should save bug report.
     */
    fun bugReportHtmlFile(): File {
        return htmlReportFile()
    }

    /**
     * @return The directory in which the report is saved.
     */
    fun bugReportDirectory(): File {
        val scriptsFolder = Model.files().directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER)
        return File(scriptsFolder, "Rapports de bugs")
    }

    /** The documents were downloaded again: the report written is offered to share, then the app restarts if it must. */
    @JvmStatic
    fun finishReporting(activity: Activity) {
        if (htmlReportFile().exists()) ShareActionFunction(activity)()
        sendReportsAndRestart(activity)
    }

    /**
     * @param value The value for which to appear the link.
     * @return The HTML link for the value or `null` if the domain or the value is missing.
     */
    @JvmStatic
    fun buildSupportLink(domain: String?, value: String?, device_id: Long): String? {
        return if (domain != null && value != null) {
            " <a target=\"_blank\" href=\"" + domain + value + '/' + device_id + "\">Sur gestion</a>"
        } else {
            null
        }
    }

    fun setLastUploadResult(success: Boolean?) {
        lastUploadSucceeded = success
    }

    /**
     * Method displays a dialog that allows the user share bug report.
     */
    fun shareReport(activity: Activity) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The read flag lets the receiving app open the content Uri.
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The report is shared as a content Uri from the app's file provider.
        shareIntent.putExtra(Intent.EXTRA_STREAM, TalrerelFileProvider.uriFor(activity, htmlReportFile()))
        // A wildcard type lets any app that accepts a stream be offered.
        shareIntent.type = "*/*"
        activity.startActivity(Intent.createChooser(shareIntent, FlavorStrings.getFlavorString(activity, R.string.share)))
    }

    /**
     * Reports the documents that failed to download.
     * In debug mode they are processed in the background, otherwise an error listing them is passed to [errorHandler].
     */
    fun uploadPendingDocuments(subscriptions: DisposableRegistry, errorHandler: (ErrorBuilder.Error) -> Unit, stuffBuilder: ((String) -> Unit)?, activity: Activity?) {
        // Returning if there is no documents.
        if (JobManager.getCompletedIds().isEmpty() && PendingAccessories.pending().isEmpty()) {
            if (debugMode) {
                // Reset to null, then set to false below when no message can be shown.
                lastUploadSucceeded = null
                val reportFile = htmlReportFile()
                if (reportFile.exists()) {
                    reportFile.delete()
                }
                if (activity is BaseActivity) {
                    activity.displayMessageWithDefaults(
                        FlavorStrings.getFlavorString(activity, R.string.tools_no_errors), -2
                    )
                } else {
                    lastUploadSucceeded = false
                }
                // Restarts only if restartRequired is set.
                sendReportsAndRestart(activity)
            }
            return
        }
        // Copies are taken before the pending lists are cleared.
        val documentIds = JobManager.getCompletedIds().toSet()
        val accessoryIds = PendingAccessories.pending()
            .toSet()
        // Clearing the pending lists.
        JobManager.getCompletedIds().clear()
        PendingAccessories.pending().clear()
        if (debugMode) {
            writeReport(documentIds, activity)
            subscriptions.replace("DEBUG_DOWNLOAD") {
                // Runs on the io scheduler. On completion ActionRunnable receives the activity,
                // and errors go to errorHandler.
                Completable.fromAction(DocumentsDownloader(documentIds, accessoryIds, null, errorHandler))
                    .subscribeOn(Schedulers.io())
                    .subscribe(ActionRunnable(activity, 6), errorHandler.errorConsumer)
            }
        } else {
            // Reporting the missing documents through the error handler.
            val errorBuilder = ErrorBuilder.fromThrowable(IllegalStateException("Failed to download some documents"))
            // The details list the document ids joined by commas, e.g. "3,8,12".
            errorBuilder.addDetails(Joiner.on(",").join(documentIds))
            errorHandler(errorBuilder.error)
        }
    }

    /**
     * Restarts the app from the splash screen when a restart is required.
     */
    private fun sendReportsAndRestart(activity: Activity?) {
        if (!restartRequired) {
            // Restart NOT mandatory.
            return
        }
        // Order matters: storage is recreated, then preferences cleared, then the splash screen
        // launched, so the app restarts from an empty state.
        AppStorage.getInstance().createWithErrorCallback(true, null, FunctionalCallbacks.DEFAULT)
        Preferences.clearAll()
        SplashScreenActivity.launch(activity)
    }

    /**
     * @param type The type of the document.
     * @return A string describing the type of the document.
     */
    @JvmStatic
    fun describeFileType(type: String): String {
        // Unknown types are returned unchanged.
        return when (type) {
            "xmlfile" -> "Le xml ";
            "photo" -> "La photo ";
            "model" -> "Le gltf ou le g3dj ";
            "param" -> "Le fichier paramétrique ";
            "texture" -> "La texture ";
            "anchor" -> "L'ancre ";
            "ttf" -> "La police de caractère ";
            "datfile" -> "Le dat ";
            "bin" -> "Le bin";
            else -> type;
        }
    }

    /**
     * @param type The type of the item.
     * @return A pair with the location of the item and a string describing the type of the item.
     */
    @JvmStatic
    fun describeItemType(type: String): Pair<String?, String> {
        // Unknown types give (null, type). Catalog gives an empty location rather than null.
        var realmLocation: String? = null;
        var locator = type
        when (type) {
            "furniture" -> {
                locator = " du meuble ";
                realmLocation = "furnitures";
            }
            "theme" -> locator = " du thème ";
            "structure" -> {
                locator = " de la structure ";
                realmLocation = "structures";
            }
            "accessorization::theme" -> locator = " du thème d'assemblage ";
            "shortcut" -> locator = " du raccourci ";
            "category" -> {
                locator = " de la catégorie ";
                realmLocation = "categories";
            }
            "shade" -> {
                locator = " du coloris ";
                realmLocation = "shades";
            }
            "pointofinformation" -> locator = " du point d'information ";
            "catalog" -> {
                locator = " du catalogue ";
                realmLocation = ""
            }

            "capture" -> {
                locator = " de la capture serveur ";
                realmLocation = "captures";
            }
            "markerset" -> locator = " du marqueur ";
            "homepage" -> {
                locator = " de la page d'accueil ";
                realmLocation = "homepages";
            }
            "accessory" -> {
                locator = " de l'accessoire ";
                realmLocation = "accessories";
            }
            "trend" -> {
                locator = " de la tendance ";
                realmLocation = "trends";
            }
            "collection" -> {
                locator = " de la collection ";
                realmLocation = "collections";
            }
        }
        return Pair(realmLocation, locator);
    }

    /**
     * Writes the report: one line per document that failed to download, what it is, whose it is
     * and the link to its owner on the server's management.
     */
    private fun writeReport(documentIds: Set<Long>, activity: Activity?) {
        val domain = activity?.let { ApiServices.Session(it).serverUrl() }
        val lines = StringBuilder()
        if (documentIds.isNotEmpty()) {
            AppStorage.instance!!.cache.database!!.rawQuery(
                "SELECT file_type, fileable_type, fileable_id, url FROM documents WHERE _id IN (${documentIds.joinToString(", ") { "?" }})",
                documentIds.map { it.toString() }.toTypedArray(),
                Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING,
            ).use {
                while (it.moveToNext()) {
                    val (location, owner) = describeItemType(it.getStringOrNull(1) ?: "")
                    val id = it.getLongOrNull(2) ?: 0L
                    lines.append("<li>").append(describeFileType(it.getStringOrNull(0) ?: "")).append(owner).append(id)
                        .append(" : ").append(it.getStringOrNull(3)).append(buildSupportLink(domain, location, id) ?: "").append("</li>\n")
                }
            }
        }
        bugReportDirectory().mkdirs()
        htmlReportFile().writeText("<html><body><ul>\n$lines</ul></body></html>\n")
    }

    /**
     * @return The HTML file that contains the bug report.
     */
    private fun htmlReportFile(): File {
        // The file name is fixed. Sharing, deletion and bugReportHtmlFile all point at this same
        // file.
        return File(bugReportDirectory(), "Rapport.html");
    }
}
