/*
 * Sixteen stateless singleton functions, each taking a Version and returning one of its fields
 * unchanged: three nullable URL strings and thirteen Boolean flags. Because they are objects
 * implementing a Kotlin function type, they can be passed wherever a (Version) -> String? or a
 * (Version) -> Boolean is expected, with no instance to create.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

// Each reads one setting from the version stored before the update (see VersionTable.readBooleanOrDefault
// and readStringOrDefault).

object DisplayedMarkerUrl : (Version) -> String? {
    /**
     * A null URL passes straight through, and any fallback is left to the caller.
     */
    override fun invoke(oldVersion: Version): String? = oldVersion.displayedMarkerUrl
}

object MarkerUrl : (Version) -> String? {
    override fun invoke(oldVersion: Version): String? = oldVersion.markerUrl
}

object VideoUrl : (Version) -> String? {
    override fun invoke(oldVersion: Version): String? = oldVersion.videoUrl
}

object AdvancedSettingsFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.displayAdvancedSettings
}

object SecondaryButtonFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.displaySecondaryButton
}

object WebLinkFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.displayWebLinkIn3d
}

object WipFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.displayWip
}

object ArOnRoomFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableArOnRoom
}

object ShadeRangeFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableDefaultShadeCategory
}

object I3dbFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableI3dbVersion
}

object InteractiveMenuFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableInteractiveMenu
}

object MultiMeubleFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableMultimeuble
}

object MultiMeubleNoRoomFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableMultimeubleWithoutRoom
}

object PoiHidingFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enablePoiHiding
}

object ProAppFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableProApp
}

object UserCapturesFlag : (Version) -> Boolean {
    override fun invoke(oldVersion: Version): Boolean = oldVersion.enableUserCaptures
}
