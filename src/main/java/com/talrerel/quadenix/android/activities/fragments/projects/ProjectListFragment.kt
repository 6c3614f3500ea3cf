package com.talrerel.quadenix.android.activities.fragments.projects

import app.configurator.ConfiguratorView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import app.cart2.ProjectListAdapter
import app.ui.getHostString as hostString
import app.recycler.RecyclerSetup
import app.listeners.panel.ProjectsScreen as AppProjectController
import app.listeners.panel.Screen as Controller
import app.listeners.panel.ProjectSelectionListener
import app.ui2.ActivityWrapper
import app.ui2.ViewFader

/**
 * Lists projects for one navigation item. It is shown either in the activity or in a drawer, and
 * the display mode picks the controller entry and the side margins.
 */
class ProjectListFragment :
    BaseFragment<ProjectListFragment.ProjectViewHolder>(),
    ProjectSelectionListener {
    private var controller: AppProjectController? = null
    private var adapter: ProjectListAdapter? = null
    /**
     * Read only on first use. The argument may have been stored as null, so it must be non-null by
     * the time refresh reaches this value.
     */
    private val navigationItemLazy =
        lazy { requireArguments().getParcelable<ProjectNavigationItem>(NAVIGATION_ITEM_KEY)!! }

    companion object {
        private const val NAVIGATION_ITEM_KEY = "NAVIGATION_ITEM_KEY"

        fun newInstance(targetedController: Controller.NavigationEntry, item: ProjectNavigationItem?): ProjectListFragment {
            val fragment = ProjectListFragment()
            val arguments = Bundle()
            // Only PROJECTS_IN_ACTIVITY gives NORMAL mode. Every other entry gives DRAWER mode.
            BaseFragment.putMode(
                arguments,
                if (targetedController === Controller.NavigationEntry.PROJECTS_IN_ACTIVITY) BaseFragment.DisplayMode.NORMAL else BaseFragment.DisplayMode.DRAWER,
                null,
            )
            arguments.putParcelable(NAVIGATION_ITEM_KEY, item)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun refresh(vararg refreshables: ConfiguratorView.Tab) {
        // Does nothing unless refreshTabs accepts the PROJECTS tab for these refreshables.
        if (BaseActivity.refreshTabs(ConfiguratorView.Tab.PROJECTS, refreshables = *refreshables)) {
            withView { loadingLazy.value.showIfEmpty(adapter!!) }
            // Edit mode is on only for search results.
            controller!!.setEditMode(navigationItemLazy.value.type === ProjectNavigationItem.Type.SEARCH_RESULT)
        }
    }

    /**
     * Drawer mode uses a narrower dimension. The same value pads both the empty view and the
     * adapter items.
     */
    private fun computeSideMargin(): Int {
        return resources.getDimensionPixelOffset(
            if (displayMode === BaseFragment.DisplayMode.DRAWER) R.dimen.projects_side_margin_indrawer else R.dimen.projects_side_margin,
        )
    }

    /** Two columns of projects on a tablet's full screen, one in the drawer or on a phone. */
    private fun itemStyle(): Boolean = isTablet() && displayMode === BaseFragment.Mode.NORMAL

    override fun createViewHolder(root: View): ActivityWrapper {
        return ProjectViewHolder(root)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The controller is bound here because onAttach runs before onCreate, and onCreate
        // registers it as an adapter listener.
        controller = messageView!!.bindViewModel(
            if (displayMode === BaseFragment.DisplayMode.DRAWER) Controller.NavigationEntry.PROJECTS_IN_DRAWER else Controller.NavigationEntry.PROJECTS_IN_ACTIVITY,
        ) as AppProjectController
        controller!!.setSelectionListener(this)
        // The fragment is opened only once per controller; an already active controller is left
        // alone.
        if (!controller!!.isActive()) {
            controller!!.openFragment(displayMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ProjectListAdapter(this, computeSideMargin(), itemStyle())
        adapter!!.editionEnabled = true
        adapter!!.listeners.add(controller!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_project_list)
        withView {
            recyclerLazy.value.setHasFixedSize(true)
            // Only the horizontal padding is changed, so the empty view lines up with the items.
            // Top and bottom padding are kept.
            emptyView.setPadding(
                computeSideMargin(),
                emptyView.paddingTop,
                computeSideMargin(),
                emptyView.paddingBottom,
            )
            val setup = RecyclerSetup.createLinear(recyclerLazy.value, adapter!!, 1)
            setup.addSpacing(this.resources.getDimensionPixelOffset(R.dimen.projects_recyclers_itemsmargin))
            setup.emptyView = emptyView
            attachRecyclerSetup(setup)
        }
        return view
    }

    override fun onDetach() {
        // The controller is notified before it is dropped. After detach it is null, so refresh or
        // setSelectionMode would throw.
        controller!!.onSelectionChanged(this)
        controller = null
        super.onDetach()
    }

    override fun onProjectSelected(project: Project?) {
    }

    override fun setSelectionMode(selectionMode: Boolean) {
        // The count is taken before the items are replaced, so the range notification is sent only
        // if the list had rows before.
        val currentItemCount = adapter!!.itemCount
        val newItems = mutableListOf<ProjectListAdapter.ProjectItem>()
        for (project in controller!!.getProjects(selectionMode)) {
            newItems.add(adapter!!.ProjectItem(project))
        }
        // Trailing items are added only when there are projects. An empty list stays empty, so the
        // empty view can show.
        if (!newItems.isEmpty()) {
            if (displayMode === BaseFragment.DisplayMode.NORMAL) {
                newItems.add(adapter!!.ProjectItem(false, messageView!!.selectedIndex))
            }
            // The last item always takes the navigation-buttons height.
            newItems.add(
                adapter!!.ProjectItem(
                    true,
                    resources.getDimensionPixelOffset(R.dimen.navigation_buttons_height),
                ),
            )
        }
        adapter!!.setItems(newItems)
        if (currentItemCount > 0) {
            adapter!!.notifyItemRangeChanged(0, adapter!!.itemCount)
        }
        // Runs only while the view exists.
        withView { loadingLazy.value.flushPending() }
    }

    override fun onDismiss() {
    }

    class ProjectViewHolder(view: View) : ActivityWrapper(view) {
        val loadingLazy = lazy {
            with(ViewFader(view.findViewById(R.id.item_loading_layout)!!)) {
                (view.findViewById<View>(R.id.item_loading_text) as TextView).text =
                    this@ProjectViewHolder.hostString(R.string.loading)
                this
            }
        }

        val recyclerLazy: Lazy<RecyclerView> = lazy { findView(R.id.fragment_project_recycler) as RecyclerView }

        val emptyView: View by lazy { findView(android.R.id.empty) }
    }
}
