package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Version

/** Layer of the server version row and its feature flags (table version). */
class VersionStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The stored version row, or null before the first download. */
    fun version(): Version? {
        dataLayer.dataSource.cache().version().selectVersion().use { cursor ->
            if (!cursor.moveToNext()) return null
            val data = Version.VersionTempData()
            data.id = cursor.getLong(0)
            data.displayedMarkerUrl = cursor.getStringOrNull(1)
            data.markerUrl = cursor.getStringOrNull(2)
            data.videoUrl = cursor.getStringOrNull(3)
            data.displayAdvancedSettings = cursor.getBoolean(4)
            data.displayCart = cursor.getBoolean(5)
            data.displayMainCategories = cursor.getBoolean(6)
            data.displayPoic = cursor.getBoolean(7)
            data.displayPoii = cursor.getBoolean(8)
            data.displayPrimaryButton = cursor.getBoolean(9)
            data.displayProjects = cursor.getBoolean(10)
            data.displaySecondaryButton = cursor.getBoolean(11)
            data.displayWebLinkIn3d = cursor.getBoolean(12)
            data.displayWip = cursor.getBoolean(13)
            data.enableArOnRoom = cursor.getBoolean(14)
            data.enableDefaultShadeCategory = cursor.getBoolean(15)
            data.enableI3dbVersion = cursor.getBoolean(16)
            data.enableInteractiveMenu = cursor.getBoolean(17)
            data.enableMultimeuble = cursor.getBoolean(18)
            data.enableMultimeubleWithoutRoom = cursor.getBoolean(19)
            data.enablePoiHiding = cursor.getBoolean(20)
            data.enableProApp = cursor.getBoolean(21)
            data.enableUserCaptures = cursor.getBoolean(22)
            return Version(data)
        }
    }

    /** The feature settings of the stored version; all off before the first download. */
    fun settings(): Version = version() ?: Version(Version.VersionTempData())

    fun get(): Version = settings()

    /** What the home shows (its buttons), from the version row. */
    fun getHomeSettings(): Version = settings()

    fun showsMainCategories(): Boolean = settings().displayMainCategories

    fun isProjectsEnabled(): Boolean = settings().displayProjects

    /**
     * Whether the rooms (compositions of several furnitures) are shown: the server enables the
     * multi-furniture compositions.
     */
    fun areDatasheetsReferencesHidden(): Boolean = settings().enableMultimeuble

    /** Several compositions can be configured together (multimeuble), up to a count the user sets. */
    /** Whether no version row is stored yet. */
    fun isEmpty(): Boolean = version() == null

    /** Whether the user's projects are kept (the projects feature is on). */
    fun savesProjects(): Boolean = settings().displayProjects

    /** Whether projects made from the user's own room photos are kept. */
    fun savesUserCaptureProjects(): Boolean = settings().displayProjects && settings().enableUserCaptures

    /** Whether the cart is offered. */
    fun isEnabled(): Boolean = settings().displayCart

    fun hasCompositionLimit(): Boolean = settings().enableMultimeuble
}

/** The version layer, under the name the furniture layer uses. */
typealias VersionLayer = VersionStore
