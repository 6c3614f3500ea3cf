/*
 * Forwards each error it receives to the onError method of the activity it holds.
 */
package app.listeners

import com.talrerel.quadenix.android.activities.BaseActivity
import errors.ErrorBuilder

internal class OnErrorReference(val receiver: BaseActivity) : Function1<ErrorBuilder.TalrerelError, Unit> {
    override fun invoke(error: ErrorBuilder.TalrerelError) {
        receiver.onError(error)
    }
}
