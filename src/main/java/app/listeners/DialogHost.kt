package app.listeners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.activities.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The visualization screen as its waiting dialogs and the configurator delegate see it: the
 * dialog actions posted to [dialogEvents] run on the main thread while an activity is bound; the
 * AR loading help is played instead of a loading dialog, and the close prompt asks before leaving.
 */
abstract class DialogHost(entry: Screen.NavigationEntry) : BaseConfiguratorFragment(entry) {

    /** The help animation shown while AR loads. */
    interface ArLoadingHelp {
        /** The views of the help: the container holding its image. */
        class Views(var container: ViewGroup?)

        val views: Views
        fun isVisible(): Boolean
        fun playAnimation(activity: Activity)
    }

    /** The prompt shown before the configurator closes. */
    interface ClosePrompt {
        class Binding(var root: View?, var confirmCheckBox: CheckBox?)

        val binding: Binding
        fun showPopup()
    }

    abstract val arLoadingHelp: ArLoadingHelp
    abstract val closePrompt: ClosePrompt

    /** Dialog actions (see ShowWaitingDialog, DismissWaitingDialog), run on the main thread. */
    val dialogEvents: Subject<() -> Unit> = PublishSubject.create<() -> Unit>().toSerialized()

    private var dialogSubscription: Disposable? = null

    /** The bound activity. */
    val activity: BaseActivity?
        get() = baseActivity

    override fun bindActivity(activity: BaseActivity?) {
        super.bindActivity(activity)
        dialogSubscription?.dispose()
        dialogSubscription = if (activity == null) null else
            dialogEvents.observeOn(AndroidSchedulers.mainThread()).subscribe { it() }
    }

    override fun unbind() {
        dialogSubscription?.dispose()
        dialogSubscription = null
        super.unbind()
    }

    companion object {
        @JvmStatic
        fun arLoadingHelp(host: DialogHost): ArLoadingHelp = host.arLoadingHelp
    }
}
