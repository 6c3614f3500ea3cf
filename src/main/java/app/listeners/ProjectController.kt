/*
 * Runs the projects panel: it moves between the project list, search results and a single project,
 * and sets the panel's buttons for the item shown. It loads projects through an Rx observable. It
 * asks for confirmation before deleting all projects, deleting one, or emptying one. Each
 * show-dialog method first stores its target in selectedProject or projectToEmpty, which the
 * matching dialog listener reads when a button is pressed. Objects passed to onDataChanged join
 * listeners3 by type and leave it in onSelectionChanged; the click and long-press handlers release
 * or reset them. Most navigation handlers act only when ready and when the activity isn't
 * refreshing.
 */
package app.listeners

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.configurator.AppContext
import app.project.persistence.ProjectManager
import app.project.persistence.ProjectOperations
import app.datalayer.DataLayerRegistry
import dialog.ConfirmDialog
import dialog.ConfirmDialog as ListenerDialog
import app.ui.getActivityString as string
import app.listeners.panel.Screen as Controllers
import app.listeners.panel.ProjectSelectionListener
import app.listeners.panel.ProjectsScreen
import app.listeners.panel.ProjectsScreen.ProjectsAction
import app.listeners.panel.ProjectsScreen.ProjectsSearchProvider
import app.listeners.panel.Refreshable
import app.listeners.panel.SearchPanel
import app.observers.ObservableController
import app.configurator4.ConfiguratorLauncher.openProject
import projects.ProjectSearchEmitter
import kotlin.Pair as Pair2
import com.talrerel.quadenix.android.casabianca.R
import java.util.ArrayList
import java.util.HashSet

class ProjectController(entry: Controllers.NavigationEntry) : SearchNavigationFragment<ProjectNavigationItem, ProjectsAction, Search<*>>(entry),
        ProjectsScreen {

  /**
   * SORT and SEARCH follow boolean resources; any other action is always enabled.
   */
  override fun isActionEnabled(button: ProjectsAction): Boolean {
    return when (button) {
      ProjectsAction.SORT -> getBooleanRes(R.bool.enable_project_sort)
      ProjectsAction.SEARCH -> getBooleanRes(R.bool.enable_project_search)
      else -> true
    }
  }

  override fun getSearchController(): ProjectOperations {
    return AppContext.getInstance().projectOperations()
  }

  /**
   * Dialog targets aren't saved. After a restore both are null, so a positive click on a
   * delete-single or empty dialog then does nothing.
   */
  override fun readState(savedInstanceState: Bundle) {
    selectedProject = null
    projectToEmpty = null
  }

  override fun createController(): SearchPanel.SearchPanelState<ProjectNavigationItem, ProjectsAction, Search<*>> {
    return ProjectsSearchProvider()
  }

  /**
   * Dismisses any of the three confirm dialogs found under this controller's tags, so none
   * outlives the stored targets that readState clears.
   */
  override fun onStart() {
    getNavigationController().navigation?.let {
      it.enabled = true
    }
    (baseActivity!!.supportFragmentManager.findFragmentByTag(ProjectController.DialogTag.DELETE_ALL.tag(this)) as ConfirmDialog?)?.dismiss()
    (baseActivity!!.supportFragmentManager.findFragmentByTag(ProjectController.DialogTag.DELETE_SINGLE.tag(this)) as ConfirmDialog?)?.dismiss()
    (baseActivity!!.supportFragmentManager.findFragmentByTag(ProjectController.DialogTag.EMPTY.tag(this)) as ConfirmDialog?)?.dismiss()
  }

  /**
   * The old object is dropped from both listener sets whatever its type; removing an object that
   * isn't held does nothing.
   */
  override fun onSelectionChanged(oldOne: Any?) {
    listeners3.itemListeners.remove(oldOne)
    listeners3.projectListeners.remove(oldOne)
    super.onSelectionChanged(oldOne)
  }

  /**
   * An object that implements both interfaces joins both sets, and the sets ignore duplicates.
   */
  override fun onDataChanged(newOne: Any?) {
    if (newOne is Refreshable) {
      listeners3.itemListeners.add(newOne)
    }
    if (newOne is ProjectSelectionListener) {
      listeners3.projectListeners.add(newOne)
    }
    super.onDataChanged(newOne)
  }

  /**
   * The position isn't used; only the project is kept, for deleteSingleListener.
   */
  override fun showDeleteSingleDialog(project: Project, position: Int) {
    this.selectedProject = project

    val dialog = ConfirmDialog.newInstance(
        true,
        string(R.string.delete), string(R.string.sentence_delete_project_warning),
        string(R.string.delete)
    )
    dialog.listener = deleteSingleListener
    dialog.show(baseActivity!!.supportFragmentManager, ProjectController.DialogTag.DELETE_SINGLE.tag(this))

  }

  override fun detach() {
    // Removes every dialog listener to avoid leaks.
    DialogTag.values().forEach {
      (baseActivity!!.supportFragmentManager.findFragmentByTag(it.tag(this)) as ListenerDialog?)?.listener = null
    }
    super.detach()
  }

  /**
   * Both entry points open the search page at the navigation controller's current index; open
   * passes no fragment manager.
   */
  override fun showFragment(openingMode: BaseFragment.Mode, fromManager: FragmentManager?) {
    openSearchPage(getNavigationController().index, openingMode, fromManager)
  }

  override fun open(openingMode: BaseFragment.Mode) {
    openSearchPage(getNavigationController().index, openingMode, null)
  }

  override fun onProjectSelected(project: Project, position: Int) {
    openProject(
        lifecycleHelper, ProjectActionHandler(this, project, 0),
        project
    )
  }

  /**
   * The cast throws ClassCastException if the navigation controller is not a
   * ProjectsSearchProvider, such as the one createController builds.
   */
  override fun data(): ProjectsSearchProvider {
    return getNavigationController() as ProjectsSearchProvider
  }

  override fun onItemSelected(navigationItem: ProjectNavigationItem) {
    val item = navigationItem
    // Update view
    if (this.ready) {
      val type = item.type
      // BACK is hidden only on the project list.
      data().buttons.setVisible(ProjectsAction.BACK, type != ProjectNavigationItem.Type.PROJECT_LIST)
      val onProjectList = type == ProjectNavigationItem.Type.PROJECT_LIST
      val onSearchResult = type == ProjectNavigationItem.Type.SEARCH_RESULT
      // && binds before ||, so this is true for a non-empty project list or non-empty search
      // results, and false on a single project. E.g. PROJECT_LIST with 3 projects shows DELETE,
      // plus SEARCH and SORT if they are enabled. SEARCH_RESULT with no results still shows
      // SEARCH, marked active, but hides DELETE and SORT.
      val listNotEmpty =
          (onProjectList && !projects.isEmpty() || onSearchResult && !searchResults.isEmpty())
      data().buttons.setVisible(
          ProjectsAction.DELETE,
          type == ProjectNavigationItem.Type.PROJECT_LIST && listNotEmpty
      )
      data().buttons.setVisible(ProjectsAction.SEARCH, isActionEnabled(ProjectsAction.SEARCH) && (onSearchResult || listNotEmpty))
      data().buttons.setActive(ProjectsAction.SEARCH, item.type == ProjectNavigationItem.Type.SEARCH_RESULT)
      data().buttons.setVisible(
          ProjectsAction.SORT,
          isActionEnabled(ProjectsAction.SORT) && listNotEmpty
      )
    }
  }

  /**
   * This controller is passed as both listener arguments to the ObservableController built over
   * the navigation stack and params.
   */
  override fun onNavigationReady() {
    data().navigation = ObservableController(data().navigationStack, this, this, params)
  }

  /**
   * Returns to the project list; if there is no navigation yet, nothing happens.
   */
  override fun clearSelection() {
    if (ready && !baseActivity!!.isRefreshing) {
      val currentItem = data().navigation
      if (currentItem != null) {
        currentItem.navigateTo(ProjectNavigationItem(ProjectNavigationItem.Type.PROJECT_LIST))
      }
    }
  }

  /** The projects were loaded again: the panel's buttons are set again for the item shown. */
  fun refreshList() {
    data().navigation?.currentItem()?.let { onItemSelected(it) }
  }

  override fun getProjects(fromSearch: Boolean): Collection<Project> {
    return if (fromSearch) searchResults else projects
  }

  override fun showDeleteAllDialog() {
    val dialog = ConfirmDialog.newInstance(
        true,
        string(R.string.delete), string(R.string.delete_all_project_confirmation),
        string(R.string.delete)
    )
    dialog.listener = deleteAllListener
    dialog.show(baseActivity!!.supportFragmentManager, ProjectController.DialogTag.DELETE_ALL.tag(this))
  }

  public override fun writeState(savedInstanceState: Bundle) {}

  /**
   * Loads the projects for the shown mode into a fresh list and hands that list to TaskRunnable
   * when loading completes.
   */
  override fun setEditMode(isShowingSearch: Boolean) {
    val list = ArrayList<Project>()
    // Retrieving projects to show according to the edit mode
    val projectsObservable: io.reactivex.rxjava3.core.Observable<out Any>
    projectsObservable = if (isShowingSearch) {
      val search: Search<*> = data().search
      // The cast throws if the search is another Search type. With a ProjectSearch that isn't
      // activated, an empty observable completes at once, so TaskRunnable still runs, with an
      // empty list.
      if ((search as ProjectSearch).isActivated) io.reactivex.rxjava3.core.Observable.create(ProjectSearchEmitter(
          DataLayerRegistry.projectStore(), true,
          data().search as ProjectSearch
      )) else io.reactivex.rxjava3.core.Observable.empty<Project>()
    } else {
      // Outside search mode the emitter gets no search.
      io.reactivex.rxjava3.core.Observable.create(ProjectSearchEmitter(
          DataLayerRegistry.projectStore(), true,
          null
      ))
    }
    // The load is subscribed under the LoadType.DATA key and results arrive on the main thread.
    // ListAddConsumer appends each result to the list, and errors go to ErrorConsumer.
    lifecycleHelper.replace(LoadType.DATA) {
      projectsObservable.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
          ListAddConsumer(list, 0),
          ErrorConsumer(this, 1),
          TaskRunnable(this, isShowingSearch, list, 0)
      )
    }
  }

  /**
   * On the search results page a click releases every item listener; anywhere else it moves to the
   * search results page.
   */
  override fun onProjectClicked(navigationItem: ProjectNavigationItem) {
    if (ready && !baseActivity!!.isRefreshing) {
      if (navigationItem.type == ProjectNavigationItem.Type.SEARCH_RESULT) {
        for (l in listeners3.itemListeners) {
          l.release()
        }
      } else {
        val currentItem = data().navigation
        currentItem?.navigateTo(ProjectNavigationItem(ProjectNavigationItem.Type.SEARCH_RESULT))
      }
    }
  }

  /**
   * Every item listener is reset on a long press anywhere except a single project page.
   */
  override fun onProjectLongPressed(navigationItem: ProjectNavigationItem) {
    if (ready && !baseActivity!!.isRefreshing && navigationItem.type != ProjectNavigationItem.Type.SINGLE_PROJECT) {
      for (l in listeners3.itemListeners) {
        l.reset()
      }
    }
  }

  /**
   * Navigates to that project's page by its id; the position isn't used.
   */
  override fun onProjectOpened(openedProject: Project, position: Int) {
    if (ready && !baseActivity!!.isRefreshing) {
      val currentItem = data().navigation
      if (currentItem != null) {
        currentItem.navigateTo(ProjectNavigationItem(ProjectNavigationItem.Type.SINGLE_PROJECT, openedProject.id()))
      }
    }
  }

  /**
   * A copy of the project and the flag are kept for emptyListener, which passes both to
   * removeBasicConfigurations.
   */
  override fun setProjectSelected(project: Project, basicConfigurationsOnly: Boolean) {
    projectToEmpty = Pair2(project.copy(), basicConfigurationsOnly)
    val dialog = ConfirmDialog.newInstance(
        true,
        string(R.string.empty), string(R.string.sentence_empty_project_warning),
        string(R.string.empty)
    )
    dialog.listener = emptyListener
    dialog.show(baseActivity!!.supportFragmentManager, ProjectController.DialogTag.EMPTY.tag(this))
  }

  /**
   * Key under which setEditMode's load is handed to lifecycleHelper.replace.
   */
  enum class LoadType {
    DATA
  }

  /**
   * Each tag goes through prefixKey, so show, onStart and detach all find the same dialog name.
   */
  enum class DialogTag {
    DELETE_ALL, DELETE_SINGLE, EMPTY;

    /**
     * E.g. EMPTY becomes prefixKey("ProjectControllerDialog-EMPTY"); any difference between
     * controllers comes only from prefixKey.
     */
    fun tag(controller: BaseConfiguratorFragment): String {
      return controller.prefixKey("ProjectControllerDialog-" + name)
    }
  }

  /**
   * Set by showDeleteSingleDialog. It is cleared by the negative button and by readState, but not
   * after a confirmed delete.
   */
  var selectedProject: Project? = null
  /**
   * Holds the project copy and the basicConfigurationsOnly flag for emptying; it is cleared the
   * same way as selectedProject.
   */
  var projectToEmpty: Pair2<Project, Boolean>? = null
  val listeners3 = ProjectController.ProjectListeners()
  /**
   * Both start empty. Until a load fills them, getProjects returns empty collections and
   * onItemSelected hides DELETE and SORT on the project list.
   */
  var projects: Collection<Project> = ArrayList()
  var searchResults: Collection<Project> = ArrayList()

  /**
   * The positive button starts RemoveAllProjectsAction under the REMOVE key, and the negative
   * button does nothing. Any other button, such as neutral, is only logged.
   */
  val deleteAllListener: (DialogInterface, Int) -> Unit = { _, which ->
    when (which) {
      DialogInterface.BUTTON_POSITIVE -> lifecycleHelper.replace(ProjectManager.ProjectAction.REMOVE, RemoveAllProjectsAction(this))
      DialogInterface.BUTTON_NEGATIVE -> {
      }
      else -> {
        Log.i("ProjectController", "Empty dialog button not handled.")
      }
    }
  }
  val deleteSingleListener: (DialogInterface, Int) -> Unit = { _, which ->
    when (which) {
      // Runs only when a project was stored, so after a restore nothing is removed.
      DialogInterface.BUTTON_POSITIVE -> selectedProject?.let { p ->
        lifecycleHelper.replace(ProjectManager.ProjectAction.REMOVE, RemoveProjectAction(p, this))
      }

      DialogInterface.BUTTON_NEGATIVE -> selectedProject = null
      else -> {
        Log.i("ProjectController", "Empty dialog button not handled.")
      }
    }
  }

  val emptyListener: (DialogInterface, Int) -> Unit = { _, which ->
    when (which) {
      // Unlike the delete listeners, this calls projectOperations directly instead of going
      // through lifecycleHelper.
      DialogInterface.BUTTON_POSITIVE -> {
        projectToEmpty?.let {
          AppContext.getInstance()
              .projectOperations()
              .removeBasicConfigurations(it.first, it.second)
        }
      }
      DialogInterface.BUTTON_NEGATIVE -> projectToEmpty = null
      else -> {
        Log.i("ProjectController", "Empty dialog button not handled.")
      }
    }
  }

  /**
   * These are sets, so an object registered twice is held once.
   */
  class ProjectListeners {
    val itemListeners = HashSet<Refreshable>()
    val projectListeners = HashSet<ProjectSelectionListener>()
  }
}
