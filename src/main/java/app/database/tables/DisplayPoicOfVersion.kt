/*
 * Lambda that reads displayPoic from the given Version.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

val DisplayPoicOfVersion = { oldVersion: Version -> oldVersion.displayPoic }
