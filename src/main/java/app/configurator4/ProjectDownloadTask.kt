package app.configurator4

import app.configurator.AppContext
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Reads the predefined project of [configuration] off the main thread, then hands the
 * configuration to [onSuccess] on the main thread; a failure goes to [onError]. Queued by its
 * callers under the "ProjectDownload" key, as ConfigurationLoader.downloadPredefinedProject does.
 */
class ProjectDownloadTask(
    private val configuration: Configuration,
    private val onSuccess: Consumer<in Configuration>,
    private val onError: Consumer<in Throwable>,
) : () -> Disposable {
    override fun invoke(): Disposable =
        Single.fromCallable { ConfigurationLoader.loadPredefinedProjectFile(configuration); configuration }
            .subscribeOn(Schedulers.computation())
            .observeOn(AppContext.getStatus().mainScheduler())
            .subscribe(onSuccess, onError)
}
