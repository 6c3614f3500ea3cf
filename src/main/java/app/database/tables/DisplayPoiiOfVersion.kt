/*
 * Lambda that reads displayPoii from the given Version.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

val DisplayPoiiOfVersion = { oldVersion: Version -> oldVersion.displayPoii }
