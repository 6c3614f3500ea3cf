package app.listeners.panel

import androidx.annotation.IdRes
import app.project.persistence.ProjectShareMode
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView

interface RecapScreen : Screen {
    val title: String?
    fun setSenderResult(result: SenderFormResult)
    /**
     * The recap list may hold null entries. The two lambdas are callbacks for the PDF and for the
     * sender.
     */
    fun showRecap(recaps: List<ProjectRecapView>, shareMode: ProjectShareMode, onPdfReady: () -> Unit, onSenderNeeded: () -> Unit)
    fun showRecapList(recaps: List<ProjectRecapView>, callback: () -> Unit, onSenderNeeded: () -> Unit)

    /**
     * Show the screen's fragment on the View `viewId`.
     *
     * @param [openingMode] the mode the fragment opens in
     * @param [viewId]   the id where to found the View
     */
    fun showFragmentAt(openingMode: BaseFragment.Mode, @IdRes viewId: Int)
}
