/*
 * Shows one project's details in a fragment: an action row, input fields filled from the project,
 * its main photo and, when a resource flag allows it, a tag editor. onAttach binds the fragment to
 * a ProjectsScreen controller chosen by display mode. onCreateView inflates the layout and fills
 * it if a project is already held. Otherwise onStart loads the project on a background dispatcher
 * from the navigation item argument, then fills the views on the main thread. The companion's
 * populateViews does all view filling, guarded by the initialized flag, and selection, dismissal
 * and detach events go to the controller.
 */
package com.talrerel.quadenix.android.activities.fragments.projects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project
import coroutines.rethrowCancellation
import app.datalayer.DataLayerRegistry as DataLayer
import app.util.AppHelpers
import holders.ActionItems
import app.ui2.ActivityWrapper
import app.ui2.TextInputs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.photo.PhotoStyle
import app.projects.tags.CustomTagItem
import app.projects.tags.ProjectDeleteListener
import app.projects.tags.ProjectDetailsAction
import app.projects.tags.ProjectDisplay3dListener
import app.projects.tags.ProjectTagClickListener
import app.listeners.panel.ProjectSelectionListener
import app.listeners.panel.ProjectsScreen
import app.listeners.panel.Screen
import app.ui.AnimationBuilder
import app.ui.AnimationType
import app.ui.ProjectInputFields
import app.ui.ProjectInputFields.InputType
import app.ui.TagSuggestionsLoader
import app.ui.ViewUtils2
import app.ui.PhotoStyles.applyThumbnail
import app.ui.FlavorStrings.getHostString
import app.ui.glideOptions
import views.MessageView

class ProjectDetailsFragment : BaseFragment<ProjectDetailsFragment.DetailsViewHolder>(), ProjectSelectionListener {

    /**
     * Holds lazily looked-up views of the details layout, plus the map of input fields that
     * populateViews and the tag input register into, keyed by input type.
     */
    class DetailsViewHolder(v: View) : ActivityWrapper(v) {

        val mainContainer: View by lazy { findView(R.id.fragment_project_details_main_container) }
        val photo: TalrerelImageView by lazy { findView(R.id.fragment_project_details_photo) as TalrerelImageView }
        val inputContainer: ViewGroup by lazy { findView(R.id.fragment_project_details_input_container) as ViewGroup }
        val buttonsContainer: ViewGroup by lazy { findView(R.id.fragment_project_details_buttons_container) as ViewGroup }
        val tagsContainer: ViewGroup by lazy { findView(R.id.fragment_project_details_tags_container) as ViewGroup }
        val tagsLayout: View by lazy { findView(R.id.fragment_project_details_tags_layout) }
        /**
         * Filled by ProjectInputFields.addFields and by the tag input, and the same map is handed
         * to TagSuggestionsLoader, so all of them see the same EditText instances.
         */
        val editTexts: MutableMap<InputType, EditText> = HashMap()

        override fun onRestore(restored: Bundle?) {
        }

        /**
         * Clearing on recycle drops the EditText references of the previous view, so a recycled
         * holder starts with an empty map.
         */
        override fun onRecycle() {
            editTexts.clear()
        }

    }

    /**
     * Guards populateViews and is reset in onCreateView, so each newly inflated view is filled
     * once even when both onCreateView and the onStart load reach populateViews.
     */
    private var initialized = false
    internal var project: Project? = null
    internal var projectController: ProjectsScreen? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The navigation entry depends on mode: DRAWER binds PROJECTS_IN_DRAWER and any other mode
        // binds PROJECTS_IN_ACTIVITY. A null result ends in ClassCastException, so onAttach only
        // completes with a controller set.
        projectController = router!!.bindViewModel(
            if (mode === BaseFragment.Mode.DRAWER) Screen.NavigationEntry.PROJECTS_IN_DRAWER else Screen.NavigationEntry.PROJECTS_IN_ACTIVITY
        ) as ProjectsScreen? ?: throw ClassCastException(
            "${requireActivity().localClassName} " +
                "must implement AppProjectController"
        )
        projectController?.let {
            it.attach(this)
            // The controller opens its fragment for this mode only when it is not already active.
            if (!it.isActive()) it.openFragment(mode)
        }
    }

    /**
     * Both checks run a ProjectDetailsAction against the view and always answer false.
     */
    override fun isEnabled(): Boolean {
        withView(ProjectDetailsAction(this))
        return false
    }

    override fun isCollapsed(): Boolean {
        withView(ProjectDetailsAction(this))
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, sis: Bundle?): View {
        val view: View = inflater.inflate(
            R.layout.fragment_project_details,
            root,
            false
        )
        setupView(view, sis)
        // Reset after setupView so that populateViews below, or the later load in onStart, fills
        // this new view.
        initialized = false
        withView<DetailsViewHolder> {
            val project = Companion.getProject(this@ProjectDetailsFragment)
            if (project != null) populateViews(
                this@ProjectDetailsFragment,
                this,
                project
            )
        }
        return view
    }

    override fun createViewHolder(root: View): ActivityWrapper {
        return DetailsViewHolder(root)
    }

    override fun onStart() {
        super.onStart()
        // Runs only when no project is held yet; a project kept from an earlier view is reused and
        // no load is queued.
        if (Companion.getProject(this) == null) {
            // Submitted under the key "PROJECT_LOADING" on the Default dispatcher, which keeps the
            // data layer lookup off the main thread.
            taskQueue.submit("PROJECT_LOADING", Dispatchers.Default) {
                try {
                    val item: ProjectNavigationItem? = requireArguments().getParcelable(
                        "NAVIGATION_ITEM_KEY"
                    )
                    // With no navigation item or no id, the task ends quietly and the views stay
                    // empty.
                    val id = item?.id ?: return@submit
                    // If find returns null, this line throws, and the catch below reports the
                    // error.
                    val project: Project = DataLayer.projects.find(id)!!
                    Companion.setProject(this@ProjectDetailsFragment, project)
                    // View work switches back to Main. The project is stored first, so a view
                    // created later also picks it up in onCreateView.
                    withContext(Dispatchers.Main) {
                        withView<DetailsViewHolder> { populateViews(this@ProjectDetailsFragment, this, project) }
                    }
                } catch (e: Throwable) {
                    // Cancellation is rethrown first so a cancelled task is not reported; any
                    // other failure becomes a message shown through the router.
                    rethrowCancellation(e)
                    getRouter(this@ProjectDetailsFragment).report(
                        AppHelpers.buildErrorMessage(
                            e,
                            requireContext()
                        )
                    )
                }
            }
        }
    }

    override fun setSelectionMode(selecting: Boolean) {}

    override fun onProjectSelected(project: Project?) {
        projectController!!.clearSelection()
    }

    /**
     * The controller is told of the change before its reference is dropped. After this, the !!
     * accesses in onProjectSelected and onDismiss throw until the next onAttach.
     */
    override fun onDetach() {
        projectController!!.onSelectionChanged(this)
        projectController = null
        super.onDetach()
    }

    override fun onDismiss() {
        projectController!!.clearSelection()
    }

    companion object {

        /**
         * Shared by every instance: fit-center, scaled by ViewUtils2.memoryFactor, without
         * animation, with one placeholder while loading and another on error.
         */
        private val GLIDE_OPTIONS = glideOptions(PhotoStyle.FIT_CENTER)
            .sizeMultiplier(ViewUtils2.memoryFactor)
            .dontAnimate()
            .placeholder(R.drawable.placeholder_no_photo).error(R.drawable.placeholder_photo_error)

        private fun getProjectController(fragment: ProjectDetailsFragment): ProjectsScreen? =
            fragment.projectController

        private fun getProject(fragment: ProjectDetailsFragment): Project? = fragment.project

        private fun setProject(fragment: ProjectDetailsFragment, project: Project) {
            fragment.project = project
        }

        private fun getRouter(fragment: ProjectDetailsFragment): MessageView = fragment.router!!

        private fun populateViews(
            fragment: ProjectDetailsFragment,
            holder: DetailsViewHolder,
            project: Project
        ) {
            // The views are filled only once per view: onCreateView clears the flag for each new view.
            if (fragment.initialized) return
            fragment.initialized = true
            val layoutInflater = fragment.layoutInflater
            holder.buttonsContainer.addView(
                ActionItems.create(
                    layoutInflater,
                    holder.buttonsContainer,
                    getHostString(holder, R.string.delete),
                    2131230989,
                    ProjectDeleteListener(fragment, project)
                ).view
            )
            holder.buttonsContainer.addView(
                ActionItems.create(
                    layoutInflater,
                    holder.buttonsContainer,
                    getHostString(holder, R.string.display_in_3d),
                    R.drawable.ic_visualization,
                    ProjectDisplay3dListener(
                        fragment,
                        project
                    )
                ).view
            )
            // Only in NORMAL mode is the router's selectedIndex added, and it goes into the top
            // padding; other modes add 0. For example, top padding 16 and selectedIndex 3 give 19.
            var horizontalExtraPadding = 0
            if (fragment.mode === BaseFragment.Mode.NORMAL) horizontalExtraPadding =
                fragment.router!!.selectedIndex

            holder.mainContainer.setPadding(
                holder.mainContainer.paddingLeft,
                holder.mainContainer.paddingTop + horizontalExtraPadding,
                holder.mainContainer.paddingRight,
                holder.mainContainer.paddingBottom
            )
            // The same map receives the project fields here and the tag input below, and it is
            // later passed to TagSuggestionsLoader.
            val fields = holder.editTexts
            ProjectInputFields.addFields(
                project,
                fields,
                holder.inputContainer,
                false
            )
            // With no main photo, the no-photo placeholder is set directly and no Glide load
            // starts.
            val photo = project.mainPhoto()
            if (photo != null) {
                holder.photo.set(
                    applyThumbnail(
                        Glide.with(fragment).load(
                            photo
                        ).apply(
                            GLIDE_OPTIONS
                        )
                    )
                )
            } else {
                holder.photo.setImageResource(R.drawable.placeholder_no_photo)
            }
            // The resource flag decides both whether the tags layout is visible and whether the
            // tag editor is built at all.
            val tags = holder.resources.getBoolean(R.bool.enable_project_tags)
            holder.tagsLayout.setVisibility(if (tags) View.VISIBLE else View.GONE)
            if (tags) {
                val tagInputContainer: View = layoutInflater.inflate(
                    R.layout.item_tag_add, holder.tagsContainer, false
                )
                val tagAddingInput: ViewGroup =
                    tagInputContainer.findViewById(R.id.item_tag_add_input_container)!!
                val input = TextInputs.createWithType(
                    tagAddingInput,
                    getHostString(holder, R.string.keyword), false,
                    TextInputs.InputType.AUTOCOMPLETE_TEXT, null
                )
                // Registered under TAGS so that the suggestions loader, which gets the same map,
                // can reach the autocomplete input.
                fields[InputType.TAGS] = input.input
                tagAddingInput.addView(input.parent)
                tagInputContainer.findViewById<View>(R.id.item_tag_add)!!
                    .setOnClickListener(
                        ProjectTagClickListener(
                            input,
                            project,
                            fragment,
                            holder
                        )
                    )
                holder.tagsContainer.addView(tagInputContainer)
                // One CustomTagItem is applied per CUSTOM-category tag; tags of other categories
                // are not shown here.
                for (tag in project.tagsOfCategory(LocalTag.ProjectTagCategory.CUSTOM)) {
                    fragment.withView(CustomTagItem(layoutInflater, tag, project))
                }
            }
            // The suggestions loader is registered with replace under TAGS_SUGGESTIONS and built
            // on the same fields map, including the tag input when tags are enabled.
            fragment.subscriptions.replace(
                ProjectInputFields.SubscriptionTopic.TAGS_SUGGESTIONS, TagSuggestionsLoader(
                    holder.context,
                    project, fields, fragment.router!!
                )
            )
            // Runs last, once every child has been added: the main container fades in over 500 ms.
            val animBuilder: AnimationBuilder = AnimationBuilder.Companion.forView(
                holder.mainContainer, AnimationType.ALPHA_IN
            )
            animBuilder.duration = 500L
            animBuilder.start()
        }
    }
}
