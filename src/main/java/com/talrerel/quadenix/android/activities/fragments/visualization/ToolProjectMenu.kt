/*
 * A fragment that builds the project edit or creation menu. The project state is read once, and
 * its saved status and environment fix the menu type, which decides the grid column count in
 * onCreateView. onAttach registers the fragment with the application context and binds the
 * projects screen; onDetach undoes the registration. onCreateView inflates and binds the layout,
 * then hands the bound holder to ToolProjectMenuSetup to add inputs and buttons, and on first
 * creation it also adds the recap pane. The nested holder keeps the built views and a row/column
 * cursor, and the companion exposes the fragment's internals as plain functions that take the
 * fragment as an argument.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.gridlayout.widget.GridLayout
import app.configurator.AppContext
import app.configurator4.DisposableRegistry
import app.ui2.ActivityWrapper
import views.MessageView
import app.listeners.panel.ConfigurationScreen
import app.listeners.panel.ProjectsScreen
import app.listeners.panel.Screen
import app.scene8.ProjectState
import app.ui.ProjectInputFields
import app.ui.ViewUtils2 as ResourceUtils
import app.ui.ViewUtils
import app.visualization.ClearFocusAction
import app.visualization.ConfiguratorTitleView
import app.visualization.ProjectCreateAction
import app.visualization.ProjectEditSaveAction
import app.visualization.ProjectMenuButtonBuilder
import app.visualization.ProjectMenuDividerAdder
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import com.talrerel.quadenix.android.util.views.layouts.TalrerelGridLayout
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.objects.runtime.Project

class ToolProjectMenu : BaseFragment<ToolProjectMenu.MenuViewHolder>() {

    /**
     * Resolved on first access and then kept for the fragment's life, so a later replacement of
     * the context's project state object is not seen here.
     */
    internal val projectState: ProjectState by lazy(MenuDataProvider)
    /**
     * Computed once; a project that becomes saved while the menu is open still keeps the type
     * chosen at first access, e.g. CREATION.
     */
    internal val menuType: MenuType by lazy {
        MenuType.fromProject(projectState.project)
    }
    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var projectController: ProjectsScreen

    /** Takes the focus away from the menu's inputs. */
    internal fun resetView() = withView(ClearFocusAction)

    override fun createViewHolder(root: View): ActivityWrapper = MenuViewHolder(root)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister call in onDetach, so the registration lasts exactly the
        // attached period.
        AppContext.instance.register(this)

        // Requires messageView to be set by attach time; the non-null assertion throws otherwise,
        // and the cast expects a ProjectsScreen view model for this entry.
        projectController = messageView!!.bindViewModel(Screen.NavigationEntry.PROJECTS_IN_ACTIVITY) as ProjectsScreen
        projectController.showFragment(openingMode, childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val columnSize: Int
        val extendedControls = projectState.hasExtendedControls()
        // Column table: CREATION 1, EDITION_ROOM 2 with extended controls or else 1,
        // EDITION_WHITEPAGE and EDITION_CAPTURE 2.
        when (menuType) {
            MenuType.CREATION -> columnSize = 1
            MenuType.EDITION_ROOM -> columnSize = if (extendedControls) 2 else 1
            MenuType.EDITION_WHITEPAGE, MenuType.EDITION_CAPTURE -> columnSize = 2
            else -> throw IllegalArgumentException("Unsuported menu type : $menuType")
        }

        // Not attached to the container, because the fragment returns the view and the framework
        // attaches it.
        val view = inflater.inflate(R.layout.fragment_project_menu_base, container, false)
        // Binding must come first: the setup below calls createMenuButton, which throws unless the
        // binding is ready.
        viewBinding.bind(view, savedInstanceState, BaseFragment.ViewCreatedCallback(this))

        withView(ToolProjectMenuSetup(columnSize, this, inflater, extendedControls))
        // The menu's bottom pane recaps the project.
        if (savedInstanceState == null) {
            (messageView!!.bindViewModel(Screen.NavigationEntry.RECAP_PROJECT) as ConfigurationScreen).setPreview(projectState)
            // Skipped on recreation, because the child fragment manager restores its fragments
            // from saved state and adding the recap again would duplicate it.
            childFragmentManager.beginTransaction().also(AddProjectRecapAction).commit()
        }
        return view
    }

    override fun onDetach() {
        AppContext.instance.unregister(this)
        super.onDetach()
    }

    override fun onStop() {
        // Clears focus before hiding the keyboard for the current focus, so no input keeps the
        // keyboard open once the menu is stopped.
        withView(ClearFocusAction)
        ViewUtils.hideKeyboard(requireActivity().currentFocus)
        super.onStop()
    }

    /**
     * isEdition is false only for CREATION; it picks the heading text and is passed, inverted, to
     * the input field builder.
     */
    enum class MenuType(val isEdition: Boolean) {
        CREATION(false),
        EDITION_CAPTURE(true),
        EDITION_WHITEPAGE(true),
        EDITION_ROOM(true);

        companion object {
            /**
             * An unsaved project is always CREATION, whatever its environment. A saved project
             * maps USER_CAPTURE to EDITION_CAPTURE and WHITEPAGE_CAPTURE to EDITION_WHITEPAGE,
             * while ROOM_3D, NONE and any other type map to EDITION_ROOM.
             */
            fun fromProject(project: Project): MenuType {
                if (!project.isSavedForUser()) return CREATION
                return when (project.environment().type()) {
                    EnvironmentType.USER_CAPTURE -> EDITION_CAPTURE
                    EnvironmentType.WHITEPAGE_CAPTURE -> EDITION_WHITEPAGE
                    EnvironmentType.ROOM_3D -> EDITION_ROOM
                    EnvironmentType.NONE -> EDITION_ROOM
                    // Any other environment is edited as a room.
                    else -> EDITION_ROOM
                }
            }
        }
    }

    /**
     * Passed through withCreationMode to ProjectCreateAction.
     */
    enum class ProjectCreationMode {
        BASIC,
        DUPLICATE,
        FROM_SCRATCH
    }

    /**
     * Most view fields are lateinit and are set by ToolProjectMenuSetup only for the menu types
     * that build them, so reading one that the current type did not build throws.
     */
    class MenuViewHolder(view: View) : ActivityWrapper(view) {

        internal lateinit var menuContainer: TalrerelGridLayout
        internal lateinit var topInputsContainer: ViewGroup
        /**
         * Looked up on first use; onBind and onRecycle forward to it.
         */
        internal val titleInput: ConfiguratorTitleView by lazy { ConfiguratorTitleView(
            findViewById(R.id.fragment_project_menu_title)
        )}
        internal lateinit var drawingEditor: View
        internal lateinit var drawLinesView: View
        /**
         * Nullable because it is built only when the resource flag is on; the setup checks it for
         * null after building the buttons.
         */
        internal var eraseView: View? = null
        internal lateinit var verticalityView: View
        internal lateinit var changePictureView: View
        internal lateinit var newWordView: View
        internal lateinit var duplicateView: View
        internal lateinit var resetButtonView: View
        internal lateinit var deleteButton: TalrerelButton
        internal lateinit var saveView: View

        /** The menu's own view, whose size follows the screen. */
        internal val containerView: View
            get() = root

        /**
         * Filled by ProjectInputFields.addFields with one entry per input type; cleared on recycle
         * so a rebind does not keep stale EditTexts.
         */
        internal val editTexts: HashMap<ProjectInputFields.InputType, EditText> = HashMap()
        /**
         * Grid cursor used to place buttons: the setup copies columnCount here and resets both
         * indices to 0 before adding buttons.
         */
        internal var columnCount: Int = 0
        internal var rowIndex: Int = 0
        internal var columnIndex: Int = 0

        // Moves to the next row when the span does not fit or a new row is forced.
        internal fun advanceCell(span: Int, forcePass: Boolean) {
            // Because && binds tighter than ||, this reads (not at row start and forced) or
            // overflow. With columnCount 2 and columnIndex 1, span 2 gives 1+2 > 2, so the cursor
            // goes to column 0 of the next row. It only moves to a new row; it does not add the
            // span to columnIndex.
            if (columnIndex != 0 && forcePass || columnIndex + span > columnCount) {
                columnIndex = 0
                rowIndex += 1
            }
        }

        /**
         * On tablets the menu fills its parent and gets the darker background; on phones it uses
         * the fixed menu width and a transparent background. Both containers share the same color.
         */
        override fun onBind(args: Bundle?) {
            containerView.layoutParams.width =
                if (isTablet) ViewGroup.LayoutParams.MATCH_PARENT
                else resources.getDimensionPixelOffset(R.dimen.visualization_project_menu_width)
            containerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            menuContainer = findViewById(R.id.fragment_project_menu_container)
            topInputsContainer = findViewById(R.id.fragment_project_menu_top_inputs)
            val background = ResourceUtils.getColorCompat(
                context,
                if (isTablet) R.color.background_darker else R.color.background_transparent
            )
            menuContainer.setBackgroundColor(background)
            topInputsContainer.setBackgroundColor(background)

            titleInput.onBind(args)
        }

        /**
         * Drops the EditText map and lets the title view release its state.
         */
        override fun onRecycle() {
            editTexts.clear()
            titleInput.onRecycle()
        }
    }


    /**
     * Each function takes the fragment explicitly, so code outside the class can reach its lazy
     * state and view holder.
     */
    companion object {

        fun menuTypeOf(toolProjectMenu: ToolProjectMenu): MenuType {
            return toolProjectMenu.menuType
        }

        fun getProjectController(toolProjectMenu: ToolProjectMenu): ProjectsScreen {
            return toolProjectMenu.projectController
        }

        fun getProjectState(toolProjectMenu: ToolProjectMenu): ProjectState {
            return toolProjectMenu.projectState
        }

        /**
         * Used by the setup as the registry for tag-suggestion subscriptions.
         */
        fun getRoomHolder(toolProjectMenu: ToolProjectMenu): DisposableRegistry {
            return toolProjectMenu.roomHolder
        }

        fun getToolbarController(toolProjectMenu: ToolProjectMenu): MessageView {
            // Throws if messageView is null at call time.
            return toolProjectMenu.messageView!!
        }

        fun setupGrid(
            toolProjectMenu: ToolProjectMenu,
            grid: GridLayout
        ) {
            // Adds a divider row to the grid through the bound holder.
            toolProjectMenu.withView(ProjectMenuDividerAdder(grid))
        }

        fun refreshMenu(toolProjectMenu: ToolProjectMenu) {
            toolProjectMenu.withView(ProjectEditSaveAction(toolProjectMenu))
        }


        fun runOnView(toolProjectMenu: ToolProjectMenu, runnable: (MenuViewHolder) -> Unit) {
            toolProjectMenu.runWithView { holder -> runnable(holder) }
        }

        fun resetView(toolProjectMenu: ToolProjectMenu) {
            toolProjectMenu.withView(ClearFocusAction)
        }

        fun withCreationMode(project: ToolProjectMenu, projectCreationMode: ProjectCreationMode) {
            project.withView(ProjectCreateAction(project, projectCreationMode))
        }

        /**
         * Builds one button spanning columnSize columns in menuContainer. It must be called after
         * the view binding in onCreateView, and throws IllegalStateException before that.
         */
        fun createMenuButton(
            project: ToolProjectMenu,
            inflater: LayoutInflater, menuContainer: GridLayout,
            @DrawableRes drawable: Int, @StringRes name: Int, columnSize: Int, small: Boolean
        ): TalrerelButton {
            val builder = ProjectMenuButtonBuilder(columnSize, small, inflater, menuContainer, name, drawable)
            val binding = project.viewBinding
            if (!binding.isReady) {
                throw IllegalStateException("View is not ready !")
            }
            return builder(binding.holder!!)
        }
    }
}
