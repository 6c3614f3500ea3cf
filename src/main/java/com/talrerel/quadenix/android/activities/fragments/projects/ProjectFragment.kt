/*
 * Shows the project list screen, either inside a navigation drawer or as a full page, and drives
 * it through a ProjectsScreen controller that is bound when the fragment attaches. On attach it
 * binds the controller for its display mode, opens the search page in its container and registers
 * itself to hear data changes; on detach it unregisters and drops the controller, so every
 * controller access in between assumes attach has already run. Each item change rebuilds a
 * clickable breadcrumb title from the navigation hierarchy and shows or hides the search fields
 * and bottom buttons. The sort dialog hands back a label, which is stored as a preference before
 * the projects tab is redisplayed. The inner view classes decide, from resource flags and from the
 * actions the controller handles, which search fields and bottom buttons appear.
 */
package com.talrerel.quadenix.android.activities.fragments.projects

import projects.ProjectListener
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import app.callbacks2.StringCallback
import com.google.common.collect.Lists
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.BaseActivity.NavigationIcon
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.BaseFragment.DisplayMode
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType.CONTAINS
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType.MINMAX
import com.talrerel.quadenix.core.model.enums.fields.FieldType.NUMERIC
import com.talrerel.quadenix.core.model.enums.fields.FieldType.TEXT
import com.talrerel.quadenix.core.model.enums.project.ProjectSorting
import com.talrerel.quadenix.core.model.enums.project.SearchField
import com.talrerel.quadenix.core.model.enums.project.SearchField.CUSTOMER
import com.talrerel.quadenix.core.model.enums.project.SearchField.CUSTOM_TAGS
import com.talrerel.quadenix.core.model.enums.project.SearchField.NAME
import com.talrerel.quadenix.core.model.enums.project.SearchField.PRICE
import com.talrerel.quadenix.core.model.enums.project.SearchField.USER_LOGIN
import com.talrerel.quadenix.core.model.objects.runtime.ItemSorting
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectField
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.configurator.ConfiguratorView
import app.listeners.panel.Screen.NavigationEntry
import app.listeners.panel.SearchPanel.AnimatedButtons
import app.listeners.panel.SearchPanel.SearchFieldsView
import app.listeners.panel.ItemConsumer
import app.listeners.panel.ItemObserver
import app.listeners.panel.ProjectsScreen
import app.listeners.panel.ProjectsScreen.ProjectsAction
import app.listeners.panel.ProjectsScreen.ProjectsAction.BACK
import app.listeners.panel.ProjectsScreen.ProjectsAction.DELETE
import app.listeners.panel.ProjectsScreen.ProjectsAction.SEARCH
import app.listeners.panel.ProjectsScreen.ProjectsAction.SORT
import app.listeners.panel.Refreshable
import dialog.SingleChoiceDialog
import app.ui2.ActivityWrapper
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import app.preferences.PreferenceDefaults
import app.preferences.Preferences
import projects.CollapsedReader
import projects.HierarchyLabel
import projects.ItemCopier
import projects.NavigationAction
import projects.RefreshAction
import projects.ReloadAction
import projects.StateKeys
import app.ui.AnimationMode
import app.ui.AnimationType.FROM_SIDE_VERTICAL
import app.ui.AnimationType.TO_THE_BOTTOM
import app.ui.FlavorStrings as HOST
import app.ui.LinkClickSpan
import app.ui.PlaybackDirection
import app.ui.ProjectInputFields.InputType
import app.ui.ProjectInputFields.InputType.LOGIN
import app.ui.ViewUtils
import utils.getColorCompat

/**
 * Acts as observer of navigation items through onItemChanged, consumer of chosen items through
 * accept, and receiver of the sort dialog's chosen label through onMessage.
 */
class ProjectFragment : BaseFragment<ProjectFragment.ProjectView>(), Refreshable, ItemObserver<Any>, ItemConsumer<Any>, StringCallback {
    /**
     * Assigned in onAttach and nulled in onDetach; most methods dereference it with !!, so they
     * must only run while the fragment is attached.
     */
    var projectController: ProjectsScreen? = null

    /** Hears the projects chosen in the list and the creations asked from it; set by the screen hosting the list. */
    var projectListener: ProjectListener? = null

    /**
     * Casts the item to ProjectNavigationItem, so any other type throws ClassCastException, then
     * runs a NavigationAction for it against the view holder.
     */
    override fun accept(newItem: Any) = withView(NavigationAction(this, newItem as ProjectNavigationItem))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Drawer mode binds the drawer entry and every other mode binds the activity entry, which
        // mirrors the mode that getNewInstance derives from the entry.
        val controllerEntry = if (displayMode == DisplayMode.DRAWER) {
            NavigationEntry.PROJECTS_IN_DRAWER
        } else {
            NavigationEntry.PROJECTS_IN_ACTIVITY
        }
        // Throws if messageView is null or if the bound model is not a ProjectsScreen.
        projectController = messageView!!.bindViewModel(controllerEntry) as ProjectsScreen
        projectController?.run {
            openSearchPage(R.id.fragment_project_container, displayMode, childFragmentManager)
            // Registers this fragment with the controller, which then reports item changes through
            // onItemChanged.
            onDataChanged(this@ProjectFragment)
        }
    }

    override fun createViewHolder(root: View): ActivityWrapper = ProjectView(root, ProjectSearchFields(root))

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_project, group, false)
        initViews(root, savedInstanceState)
        withView {
            with(getButton(BACK)) {
                setOnClickListener(ClickHandler(this@ProjectFragment, 8))
            }
            with(getButton(DELETE)) {
                setOnClickListener(SwitchClickListener(this@ProjectFragment, 13))
            }
            // Only drawer mode sets a fixed title and back icon here; both are overwritten by
            // onItemChanged whenever the navigation item changes.
            if (displayMode === DisplayMode.DRAWER) {
                setTitleText(HOST.getHostString(this, R.string.projects))
                setNavigationIcon(NavigationIcon.BACK)
            }
        }
        // Deferred until after layout. With a saved state and restorable items, the project list
        // selection is restored; otherwise the search is cleared. The field texts are refilled in
        // both cases.
        withViewAfterLayout {
            val projectItem = projectController!!.data().items!!
            if (projectItem.isRestorable(savedInstanceState != null)) {
                projectController!!.data().items?.selectFromSaveState(ProjectNavigationItem(ProjectNavigationItem.Kind.PROJECT_LIST))
            } else {
                projectController!!.clearSearch()
            }
            searchFields.fillFieldTexts()
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        // A dialog recreated by the fragment manager does not get the callback that reset
        // assigned, so it is reattached here by the same tag that reset used when showing it.
        val dialog = childFragmentManager.findFragmentByTag(SortDialogKey.SORT.name) as SingleChoiceDialog?
        if (dialog != null) {
            dialog.callback = this
        }
    }

    /**
     * Does nothing unless the controller handles SEARCH. Showing the search disables each bottom
     * action; hiding it replays a click on each action instead. The keyboard is hidden in every
     * case.
     */
    private fun updateSearchVisibility(isSearchVisible: Boolean) {
        withView {
            projectController!!.run {
                if (handleAction(SEARCH)) {
                    searchFields.animateVisibility(isSearchVisible, AnimationMode.ANIMATE)
                    for (action in BOTTOM_BUTTON_TYPES) {
                        if (isSearchVisible) {
                            projectController!!.setButtonState(action, false)
                        } else {
                            projectController!!.onButtonClicked(action)
                        }
                    }
                }
            }
        }
        ViewUtils.hideKeyboard(requireActivity().currentFocus)
    }

    /**
     * Applies the rounded background with the shared dimension radius; the selected flag is the
     * only one that varies between buttons.
     */
    private fun applyRoundedButton(view: View, isSelected: Boolean) {
        ViewUtils.setRoundedBackground(view, resources.getDimensionPixelSize(R.dimen.button_rounded_radius), isSelected, false, false, false)
    }

    /**
     * The fragment is unregistered from the controller before the reference is dropped, so the
     * controller holds no observer once the fragment is detached.
     */
    override fun onDetach() {
        projectController!!.clear(this)
        projectController = null
        super.onDetach()
    }

    /**
     * Maps the returned label back to a ProjectSorting by comparing it with each getSortingLabel
     * result; a null or unmatched label falls back to the default. The ordinal is what gets
     * stored, so the enum's order fixes the meaning of saved values. The cached sorting is then
     * invalidated and the projects tab redisplayed.
     */
    override fun onMessage(value: String?) {
        (ProjectSorting.values().firstOrNull { value == getSortingLabel(it) } ?: PreferenceDefaults.projectSorting).run {
            Preferences.putInt(requireContext(), "PROJECT_SORTING", ordinal)
        }
        ItemSorting.invalidateProjectSorting()
        messageView!!.showItems(ConfiguratorView.Tab.PROJECTS)
    }

    /**
     * Works only while the controller and its items exist. For a hierarchy [root, A, B] the title
     * reads "root/A/B": root and A are link spans that hold a copy of their level with the
     * controller as listener, and B, the current level, stays plain text.
     */
    override fun onItemChanged(newItem: Any, direction: PlaybackDirection?) {
        val currentItem = newItem as ProjectNavigationItem
        projectController?.data()?.items?.let { catalog ->
            requireContext().run {
                val listener = projectController!!
                val items = projectController!!.data().items!!
                val labeler = HierarchyLabel(this@ProjectFragment)
                val buttonColor = getColorCompat(R.color.button_themable_default_top_color)
                val titleBuilder = SpannableStringBuilder()
                for (i in 0 until items.hierarchy.size) {
                    if (titleBuilder.isNotEmpty()) {
                        titleBuilder.append("/")
                    }
                    // Captured after the separator is appended, so each link covers only its label
                    // and never the "/".
                    val beginAt = titleBuilder.length
                    val selectedItem = items.hierarchy[i]
                    titleBuilder.append(labeler(selectedItem))
                    // every level but the last one links back to itself
                    if (i < items.hierarchy.size - 1) {
                        val selection = ItemCopier.COPIER(selectedItem)
                        val span = LinkClickSpan(buttonColor, listener, selection)
                        titleBuilder.setSpan(span, beginAt, titleBuilder.length, 0)
                    }
                }
                setTitleText(titleBuilder)
                // The drawer icon appears only at the root in normal mode; any deeper level, or
                // drawer mode, shows the back icon.
                setNavigationIcon(if (catalog.isRoot && displayMode === DisplayMode.NORMAL) NavigationIcon.DRAWER else NavigationIcon.BACK)
                // Search fields are shown only when the current item is a search result.
                updateSearchVisibility(currentItem.kind === ProjectNavigationItem.Kind.SEARCH_RESULT)
            }
        }
    }

    private fun refreshProjects() {
        withView(RefreshAction(this))
    }

    private fun reloadProjects() {
        withView(ReloadAction(this))
    }

    /**
     * Reloads only when BaseActivity.refresh reports that the projects tab is affected by the
     * given tabs.
     */
    override fun setButtonsVisible(vararg refreshables: ConfiguratorView.Tab) {
        if (BaseActivity.refresh(ConfiguratorView.Tab.PROJECTS, refreshables = *refreshables)) {
            reloadProjects()
        }
    }

    /**
     * Reads the stored state through CollapsedReader; the cast throws if the stored value is not a
     * Boolean.
     */
    override fun isCollapsed() = readState(StateKeys.KEY, CollapsedReader(this)) as Boolean

    override fun isEnabled() = readState(StateKeys.KEY, CollapsedReader(this)) as Boolean

    /**
     * Always false; onLoadMore only schedules a hidden reveal on the search fields.
     */
    override fun canLoadMore() = false

    override fun onLoadMore() {
        withView {
            searchFields.scheduleReveal(false)
        }
    }

    /**
     * Opens the sort dialog. It is skipped before STARTED, since showing a dialog fragment after
     * state is saved throws IllegalStateException. Options follow the enum order, and the
     * preselected index is the position of the current sorting's label. getSortingLabel throws for
     * an unsupported value, so one unsupported enum constant makes this method throw.
     */
    override fun reset() {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val sortingOptions: ArrayList<String> = Lists.newArrayListWithCapacity(ProjectSorting.values().size)
        for (sorting in ProjectSorting.values()) {
            sortingOptions += getSortingLabel(sorting)
        }
        val title = getString(R.string.sort).uppercase()
        val positiveText = getString(R.string.validate)
        val selectedLabel = getSortingLabel(ItemSorting.projectSorting())
        with(SingleChoiceDialog()) {
            arguments = Bundle().apply {
                putSerializable("DialogKey", SortDialogKey.SORT)
                putBoolean("DestructiveModeKey", false)
                putString("TitleKey", title)
                putString("PositiveTextKey", positiveText)
                putSerializable("SORT_ITEMS_KEY", sortingOptions)
                putInt("SELECTED_ITEM_KEY", sortingOptions.indexOf(selectedLabel))
            }
            callback = this@ProjectFragment
            show(this@ProjectFragment.childFragmentManager, SortDialogKey.SORT.name)
        }
    }

    /**
     * Showing the search goes through the same path as an item change, so the bottom buttons are
     * disabled with it.
     */
    override fun release() = withView {
        updateSearchVisibility(true)
    }

    /**
     * bottomButtons is assigned at the end of onBind, so calling getButton or setButtonVisible
     * earlier throws UninitializedPropertyAccessException.
     */
    inner class ProjectView(view: View, val searchFields: ProjectSearchFields) : ActivityWrapper(view) {
        lateinit var bottomButtons: AnimatedButtons
        override fun onBind(bundle: Bundle?) {
            val isDrawerMode = displayMode === DisplayMode.DRAWER
            searchFields.apply {
                // Field ids stay consecutive: name 0 and price 1; with the customer flag, customer
                // 2, login 3 and tags 4; without it, tags 2.
                searchFieldsToDisplay.add(ProjectField.from(TEXT, CONTAINS, 0L, SearchField.NAME))
                searchFieldsToDisplay.add(ProjectField.from(NUMERIC, MINMAX, 1L, SearchField.PRICE))
                // the tags field takes the next free id
                var tagsFieldId = 2L
                if (resources.getBoolean(R.bool.enable_project_customer_field)) {
                    searchFieldsToDisplay.add(ProjectField.from(TEXT, CONTAINS, 2L, SearchField.CUSTOMER))
                    tagsFieldId = 4L
                    searchFieldsToDisplay.add(ProjectField.from(TEXT, CONTAINS, 3L, SearchField.USER_LOGIN))
                }
                if (resources.getBoolean(R.bool.enable_project_tags)) {
                    searchFieldsToDisplay.add(ProjectField.from(TEXT, CONTAINS, tagsFieldId, SearchField.CUSTOM_TAGS))
                }

            }.setup(
                    projectController!!.data().search!!,
                    projectController!!,
                    isDrawerMode, false,
                    { refreshProjects() },
                    {
                        (projectController!!.data().search!! as ProjectSearch).reset()
                        // After the search model is reset, the texts are refilled so the inputs
                        // show the cleared values.
                        searchFields.fillFieldTexts()
                    }
            )
            // Binding happens after setup, so the bundle is applied to fields that are already
            // configured.
            searchFields.bind(bundle)

            val buttons = HashMap<ProjectsAction, View>()
            val buttonsLayout = findView(R.id.fragment_project_bottom_buttons) as LinearLayout
            val inflater = LayoutInflater.from(context)
            // The layout's weight sum is 12 on a tablet in activity mode and 6 otherwise; whatever
            // weight the buttons leave unused goes to the spacer below.
            val usedSpaceWeight = if (isTablet() && controllerTarget!! == NavigationEntry.PROJECTS_IN_ACTIVITY) 12 else 6
            buttonsLayout.weightSum = usedSpaceWeight.toFloat()
            //BACK
            buttons[BACK] = findView(R.id.fragment_project_back_button)
            // Starts at 3 and grows by one for each optional button; it only feeds the spacer
            // weight. With SORT and SEARCH both handled it reaches 5, leaving the spacer 6 − 5 =
            // 1, or 12 − 5 = 7 on a tablet.
            var usedButtons = 3
            //DELETE
            buttons[DELETE] = createBottomButton(this@ProjectFragment, inflater, buttonsLayout, true, false, DELETE)
            //SORT
            if (projectController!!.handleAction(SORT)) {
                usedButtons++
                buttons[SORT] = createBottomButton(this@ProjectFragment, inflater, buttonsLayout, false, false, SORT)
            }
            //SEARCH
            if (projectController!!.handleAction(SEARCH)) {
                usedButtons++
                buttons[SEARCH] = createBottomButton(this@ProjectFragment, inflater, buttonsLayout, false, true, SEARCH)
            }
            // DELETE is created selected and SEARCH as the advanced-search button; the map built
            // above is what getButton looks up.
            bottomButtons = AnimatedButtons(
                    buttonsLayout,
                    FROM_SIDE_VERTICAL,
                    TO_THE_BOTTOM,
                    buttons
            )
            val notUsedButtonSpace = (buttonsLayout.findViewById<View>(R.id.fragment_project_buttons_spacer)!!.layoutParams as LinearLayout.LayoutParams)
            notUsedButtonSpace.weight = (usedSpaceWeight - usedButtons).toFloat()
        }

        /**
         * clearSearchFields also empties searchFieldsToDisplay, so the fields have to be added
         * again by onBind before they are shown.
         */
        override fun clear() = searchFields.clearSearchFields()

        fun getButton(button: ProjectsAction): View = bottomButtons.getButton(button)

        fun setButtonVisible(button: ProjectsAction, isVisible: Boolean) {
            bottomButtons.setButtonVisible(button, isVisible)
        }
    }

    /**
     * Throws for any sorting not listed. The labels feed both the dialog options and the reverse
     * lookup in onMessage, so they must be distinct for that lookup to return the right sorting.
     */
    private fun getSortingLabel(sorting: ProjectSorting) = when (sorting) {
        ProjectSorting.DATE -> getString(R.string.sort_by_date)
        ProjectSorting.DATE_INVERSED -> getString(R.string.sort_by_date_inversed)
        ProjectSorting.NAME -> getString(R.string.sort_by_name)
        ProjectSorting.NAME_INVERSED -> getString(R.string.sort_by_name_inversed)
        ProjectSorting.PRICE -> getString(R.string.sort_by_price)
        ProjectSorting.PRICE_INVERSED -> getString(R.string.sort_by_price_inversed)
        else -> throw IllegalArgumentException("Unsupported sorting : $sorting")
    }

    /**
     * Serves both as the dialog's key argument and, through its name, as the fragment tag that
     * onStart looks up.
     */
    enum class SortDialogKey {
        SORT
    }

    inner class ProjectSearchFields(view: View) : SearchFieldsView<ProjectField>(view) {
        /**
         * Filled in order by onBind and returned as the simple fields; emptied by
         * clearSearchFields.
         */
        val searchFieldsToDisplay = arrayListOf<ProjectField>()
        /**
         * Maps each text input type to the first EditText of its field; rebuilt on every
         * onFieldsFilled.
         */
        val searchFieldsAsProjectInputs = HashMap<InputType, EditText>()

        override fun getSimpleFields() = searchFieldsToDisplay

        override fun getFields() = emptyList<ProjectField>()

        /**
         * Projects are reloaded before the map is rebuilt. PRICE and any other unlisted field are
         * left out of the map.
         */
        override fun onFieldsFilled(filledFields: Map<ProjectField, Array<EditText>>) {
            reloadProjects()
            searchFieldsAsProjectInputs.clear()
            for ((field, values) in filledFields) {
                when (field.predefined) {
                    USER_LOGIN -> searchFieldsAsProjectInputs[LOGIN] = values[0]
                    NAME -> searchFieldsAsProjectInputs[InputType.NAME] = values[0]
                    CUSTOMER -> searchFieldsAsProjectInputs[InputType.CUSTOMER] = values[0]
                    CUSTOM_TAGS -> searchFieldsAsProjectInputs[InputType.TAGS] = values[0]
                    else -> {
                    }
                }
            }
        }

        override fun clearSearchFields() {
            super.clearSearchFields()
            searchFieldsAsProjectInputs.clear()
            searchFieldsToDisplay.clear()
        }

        override fun isSimpleSearch() = false

        override fun getFieldDefaultValue(context: Context, field: ProjectField) = ""

        override fun getFieldName(context: Context, field: ProjectField) = when (field.predefined) {
            NAME -> HOST.getHostString(this, R.string.name)
            PRICE -> HOST.getHostString(this, R.string.price)
            CUSTOMER -> HOST.getHostString(this, R.string.customer)
            USER_LOGIN -> HOST.getHostString(this, R.string.seller)
            CUSTOM_TAGS -> HOST.getHostString(this, R.string.keyword)
            else -> throw IllegalArgumentException("Unknown search field : " + field.predefined)
        }

        /**
         * Only the price field gets a title; the text fields have an empty title, and an unknown
         * field throws.
         */
        override fun getFieldTitle(context: Context, field: ProjectField) = when (field.predefined) {
            PRICE -> HOST.getHostString(this, R.string.price)
            NAME, CUSTOMER, CUSTOM_TAGS, USER_LOGIN -> ""
            else -> throw IllegalArgumentException("Unknown search field : " + field.predefined)
        }

        override fun getFieldSubtitle(context: Context, field: ProjectField) = ""

        override fun canUseAdvanced() = true

        /**
         * On a small device every field spans 2 with 2 columns. Otherwise text fields span 1 with
         * 1 column, while the MINMAX price field gets 2 columns for its min and max inputs.
         */
        override fun getFieldSpan(field: ProjectField, isSmallDevice: Boolean) = if (isSmallDevice) 2 else 1

        override fun getFieldColumns(field: ProjectField, isSmallDevice: Boolean) = if (!isSmallDevice && field.searchType != MINMAX) 1 else 2
    }

    companion object {
        /**
         * The actions that updateSearchVisibility disables or replays, in this order.
         */
        private val BOTTOM_BUTTON_TYPES = arrayOf(DELETE, SEARCH, SORT)

        /**
         * Static accessor for Java callers.
         */
        @JvmStatic
        fun getProjectListener(fragment: ProjectFragment): ProjectListener? = fragment.projectListener
        /**
         * The activity entry gives normal mode and any other entry gives drawer mode; the entry is
         * stored with the mode for onAttach to use.
         */
        fun getNewInstance(targetedController: NavigationEntry): ProjectFragment {
            val fragment = ProjectFragment()
            val arguments = Bundle()
            BaseFragment.putArgs(arguments, if (targetedController === NavigationEntry.PROJECTS_IN_ACTIVITY) DisplayMode.NORMAL else DisplayMode.DRAWER, targetedController)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * The button is inflated unattached, then added manually so its LinearLayout params can be
         * edited. Every button except the advanced-search one gets a negative right margin of 3 dp
         * converted to pixels, for example −6 px at density 2.0. The icon is chosen by action, and
         * any other action throws.
         */
        private fun createBottomButton(fragment: ProjectFragment, layoutInflater: LayoutInflater, container: ViewGroup, isSelected: Boolean, isAdvancedSearch: Boolean, buttonType: ProjectsAction): View {
            val button = layoutInflater.inflate(R.layout.item_bottom_menu_icon, container, false) as TalrerelImageButton
            container.addView(button)
            val params = button.layoutParams as LinearLayout.LayoutParams
            params.rightMargin = if (!isAdvancedSearch) -android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3f, fragment.requireContext().resources.displayMetrics).toInt() else 0
            fragment.applyRoundedButton(button, isSelected)
            val buttonResId = when (buttonType) {
                DELETE -> 2131230938
                SEARCH -> 2131230959
                SORT -> 2131230963
                else -> throw IllegalArgumentException("Unsupported button type : $buttonType")
            }
            button.setImageResource(buttonResId)
            return button
        }
    }
}
