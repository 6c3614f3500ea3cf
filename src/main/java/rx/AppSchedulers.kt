package rx

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The schedulers the app's background work runs on. */
object AppSchedulers {
    /** Short background tasks that wait on the device (files, renderer state). */
    @JvmField
    val DEFAULT: Scheduler = Schedulers.io()
}
