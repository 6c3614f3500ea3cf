package app.listeners

import com.talrerel.quadenix.android.activities.BaseActivity
import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows an error of the configurator's opening on [activity].
 */
class AlertOnError(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        activity.showError(ErrorBuilder.from(error).error)
    }
}
