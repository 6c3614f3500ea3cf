/*
 * Exposes a version's displayPrimaryButton flag as a (Version) -> Boolean function.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

object DisplayPrimaryButtonGetter : Function1<Version, Boolean> {
    override fun invoke(oldVersion: Version) = oldVersion.displayPrimaryButton
}
