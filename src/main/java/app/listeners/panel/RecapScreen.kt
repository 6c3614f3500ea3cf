package app.listeners.panel

import androidx.annotation.IdRes
import app.project.persistence.ProjectShareMode
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView

interface RecapScreen : Screen {
    fun getTitle(): String?
    fun setSenderResult(result: SenderFormResult?)
    /**
     * The recap list may hold null entries. The two lambdas are callbacks for the PDF and for the
     * sender.
     */
    fun showRecap(recaps: List<ProjectRecapView?>, shareMode: ProjectShareMode, onPdfReady: () -> Unit, onSenderNeeded: () -> Unit)
    fun showRecapList(recaps: List<ProjectRecapView?>, callback: () -> Unit, onSenderNeeded: () -> Unit)

    /**
     * Show the Fragment `fragment` on the View `viewId`.
     *
     * @param [fragment] the Fragment to show
     * @param [viewId]   the id where to found the View
     */
    fun showFragmentAt(fragment: BaseFragment.Descriptor?, @IdRes viewId: Int)
}
