/*
 * Declares suspending calls, each returning a Flow: the session (possibly null), a permission
 * check, the user capture, details, and the list of project changes.
 */
package repositories

import capture.DetailsData
import capture.ProjectChange
import capture.SessionData
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import kotlinx.coroutines.flow.Flow as f_2

interface CaptureRepository {
    suspend fun loadSession(): f_2<SessionData?>
    suspend fun checkPermission(): f_2<Boolean>
    suspend fun fetchUserCapture(): f_2<UserCapture>
    suspend fun fetchDetails(): f_2<DetailsData>
    suspend fun fetchItems(): f_2<List<ProjectChange>>
}
