/*
 * Shows the cart and lets the user edit, copy, duplicate or remove its rows. onRefresh reads recap
 * views from AppStorage.registry into items, then asks every registered ViewActions host to
 * refresh. The title and subtitle are prices worked out from the configuration rows. Each Rx job
 * goes into subscriptions under a CartAction key, and detach disposes them all. Deletions go
 * through a confirm dialog: showDeleteDialog must set selectedItem before the dialog's listener
 * reads it, and a successful removal ends in onRefresh.
 */
package app.listeners

import app.recap.RecapItem as CartItem
import app.recap.ConfigRecapItem as CartItemConfig
import app.recap.ProjectRecapItem as CartItemProject
import android.content.DialogInterface
import android.util.Log
import com.google.common.collect.Lists
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.configurator4.ConfiguratorLauncher
import app.configurator4.DisposableRegistry
import app.datalayer.DataLayerRegistry
import dialog.BaseDialog
import dialog.ConfirmDialog as ConfirmationDialog
import ui.hosts.ViewActions
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.configurator4.ConfigurationLoader
import app.listeners.panel.CatalogScreen
import app.listeners.panel.Screen
import kotlin.Pair as Pair2
import recap.RecapServiceImpl
import app.configurator.AppContext
import app.storage.AppStorage
import app.transformation.DefaultRotation
import app.transformation.DefaultTranslation
import app.transformation.TransformationSet
import app.ui.FlavorStrings

class CartController(navigationEntry: Screen.NavigationEntry) :
    BaseConfiguratorFragment(navigationEntry), CatalogScreen {
    /**
     * Hosts are added by onUpdate and removed by onEvent. Because this is a HashSet, a host
     * registered twice is held once. onRefresh closes every host before a load and refreshes every
     * host after it.
     */
    private val controllers = ControllerSet()

    /**
     * Every job this screen starts is kept here under a CartAction key, so detach can end them all
     * with one disposeAll call.
     */
    private val subscriptions = DisposableRegistry()

    /**
     * The row waiting on the delete dialog. showDeleteDialog sets it and a negative click clears
     * it.
     */
    private var selectedItem: CartItem? = null

    /**
     * Rows in the list. They are replaced only when a load completes. getCatalogs and getItemsList
     * return this same list object, not a copy.
     */
    private val items = ArrayList<CartItem>()

    /**
     * A positive click builds one Completable that fits the selected row's type and runs it. For a
     * config row it deletes that one id; for a project row it streams the project's configurations
     * and deletes each one. Success reloads the cart and failure shows the error.
     */
    private val deleteItemDialogListener: (DialogInterface, Int) -> Unit =
        { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE ->
                    selectedItem?.let {
                        // This stays null for any type other than CONFIG or PROJECT, so those rows
                        // are not deleted.
                        val parts: Completable? =
                            when (it.type) {
                                CartItem.Type.CONFIG ->
                                    AppStorage.registry.deleteConfigurations(
                                        Lists.newArrayList((it as CartItemConfig).data.id)
                                    )
                                // BUFFER backpressure queues configurations that arrive faster
                                // than their deletes finish, so none is dropped.
                                CartItem.Type.PROJECT -> {
                                    val registry = AppStorage.registry
                                    val projectId = (it as CartItemProject).data.id()
                                    // Removes every configuration of the project one after the other
                                    Flowable.create<Configuration>(
                                        { emitter -> registry.emitProjectConfigurations(projectId, emitter) },
                                        BackpressureStrategy.BUFFER
                                    ).flatMapCompletable(registry::deleteConfiguration)
                                }
                                else -> null
                            }
                        // The removal is kept under the REMOVE key and observed on the main
                        // thread, because onRefresh and showError touch the UI.
                        parts?.let { removal ->
                            subscriptions.replace(CartAction.REMOVE) {
                                removal.observeOn(AndroidSchedulers.mainThread()).subscribe({ onRefresh() }, { showError(it) })
                            }
                        }
                    }

                // Cancelling forgets the row so no stale selection stays behind.
                DialogInterface.BUTTON_NEGATIVE -> {
                    selectedItem = null
                }

                else -> Log.i("AcmeCartActivity", "Delete dialog button not handled.")
            }
        }

    /**
     * Only the positive button acts. It runs ReloadCartAction under the REMOVE key, which empties
     * the stored cart and then calls onRefresh.
     */
    private val deleteAllDialogListener: (DialogInterface, Int) -> Unit =
        { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE)
                subscriptions.replace(CartAction.REMOVE, ReloadCartAction(this))
            else Log.i("AcmeCartFragment", "Empty dialog button not handled.")
        }

    override fun getCatalogs(): List<CartItem> = items

    /**
     * Project rows are skipped and each config row becomes a (quantity, configuration) pair.
     * Example: rows A with quantity 2 and B with quantity 1 pass [(2, A), (1, B)] to
     * priceForCartTotal.
     */
    override fun getTitle(): String =
        ConfigurationPrices.priceForCartTotal(items
            .filter { it.type === CartItem.Type.CONFIG }
            .map { (it as CartItemConfig).data }
            .map { Pair2(it.quantity, it.configuration) })

    /**
     * This builds the same pairs as getTitle, but passes them to priceForDetailPopup.
     */
    override fun getSubtitle(): String =
        ConfigurationPrices.priceForDetailPopup(items
            .filter { it.type === CartItem.Type.CONFIG }
            .map { (it as CartItemConfig).data }
            .map { Pair2(it.quantity, it.configuration) })

    /**
     * The cast throws ClassCastException if the object is not a ViewActions.
     */
    override fun onUpdate(o: Any?) {
        controllers.controllers.add(o as ViewActions)
    }

    /**
     * There is no cast here, so an object that is not a registered host is simply not found.
     */
    override fun onEvent(o: Any?) {
        controllers.controllers.remove(o)
    }

    /**
     * The load runs on the io scheduler and is observed on the main thread. Views go into a local
     * list, and items changes only on completion. So an error keeps the old rows and a half-done
     * load never shows. Every view becomes a config row.
     */
    override fun onRefresh() {
        controllers.controllers.forEach(ViewActions::close)
        // Each call gets its own list, so a load that overlaps an earlier one does not mix its
        // views into that one's.
        val catalogs = ArrayList<ProjectRecapView>()
        subscriptions.replace(CartAction.DATA_LOADING) {
            val registry = AppStorage.registry
            Flowable.create<ProjectRecapView>(registry::emitCartItems, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { catalogs.add(it) },
                    { showError(it) },
                    {
                        // The list is cleared and refilled in the completion callback, so hosts
                        // refresh with the full new list.
                        items.clear()
                        catalogs.forEach { items.add(CartItemConfig(it)) }
                        controllers.controllers.forEach(ViewActions::refresh)
                    })
        }
    }

    /**
     * This passes the data of the config rows only. The !! throws if no host gives a state holder,
     * and that includes the case where no host is registered.
     */
    override fun onLoaded() {
        val configurations = ArrayList<ProjectRecapView>()
        items.forEach { if (it.type === CartItem.Type.CONFIG) configurations.add((it as CartItemConfig).data) }
        // The recap is shown by the first host that exposes a state holder
        controllers.controllers.firstNotNullOfOrNull { it.getStateHolder() }!!
            .showRecapList(configurations, {}, {})
    }

    /**
     * Asks for confirmation before emptying the cart. The same string is used twice in the build
     * call, and a click goes to deleteAllDialogListener.
     */
    override fun clearSearch() {
        val dialog = ConfirmationDialog.Builder.build(
            true,
            FlavorStrings.getActivityString(this, R.string.empty_cart),
            FlavorStrings.getActivityString(this, R.string.empty_cart),
            FlavorStrings.getActivityString(this, R.string.empty))
        dialog.clickListener = this.deleteAllDialogListener
        dialog.show(this.baseActivity!!.supportFragmentManager, DialogTag.DELETE_ALL.tag(this))
    }

    /**
     * Dismisses any delete or empty-cart dialog still found under this screen's tags. A null
     * lookup is skipped.
     */
    override fun onStart() {
        (baseActivity!!.supportFragmentManager.findFragmentByTag(
            DialogTag.DELETE_ALL.tag(this)) as ConfirmationDialog?)?.dismiss()
        (baseActivity!!.supportFragmentManager.findFragmentByTag(
            DialogTag.DELETE_ONE_ITEM.tag(this)) as ConfirmationDialog?)?.dismiss()
    }

    /**
     * position is ignored. RecapServiceImpl gets onRefresh as the first callback, and a copy of
     * the row at NO_INDEX as the second.
     */
    override fun onConfigurationDuplicate(item: CartItemConfig, position: Int) {
        (AppContext.recapService as RecapServiceImpl).subscribeToView(
            subscriptions,
            { onRefresh() },
            { _ -> this.copyConfiguration(item, NO_INDEX) },
            item.data)
    }

    /** A row's quantity changed (CartFragment.onItemChanged): it is saved in the cart, which then reloads. */
    override fun onItemChanged(item: CartItemConfig, position: Int) =
        AppContext.appComponent.getCartProvider().subscribeToView(subscriptions, { onRefresh() }, { showError(it) }, item.data)

    /**
     * The configuration is selected in DataLayerRegistry.catalogs before subscribing, and the
     * second callback opens it in the configurator.
     */
    override fun onConfigurationEdit(item: CartItemConfig, position: Int) {
        DataLayerRegistry.catalogs.select(item.data.configuration)
        (AppContext.recapService as RecapServiceImpl).subscribeToView(
            subscriptions,
            { onRefresh() },
            { _ -> MainConfiguratorActivity.openConfiguration(this, item) },
            item.data)
    }

    /**
     * Config and project rows both go through the same confirm dialog, and position is not used.
     */
    override fun onConfigurationRemove(item: CartItemConfig, position: Int) {
        this.showDeleteDialog(item)
    }

    override fun onProjectRemove(item: CartItemProject, position: Int) {
        this.showDeleteDialog(item)
    }

    /**
     * Disposes every job, then dismisses each DialogTag's dialog. dismissAllowingStateLoss also
     * works after the activity has saved its state.
     */
    override fun detach() {
        subscriptions.disposeAll()
        for (type in DialogTag.values()) {
            (this.baseActivity!!.supportFragmentManager.findFragmentByTag(type.tag(this)) as BaseDialog?)
                ?.dismissAllowingStateLoss()
        }
    }

    /**
     * The row is stored before the dialog opens because deleteItemDialogListener reads
     * selectedItem on click. Both row types share the DELETE_ONE_ITEM tag.
     */
    fun showDeleteDialog(item: CartItem) {
        selectedItem = item
        val dialog = ConfirmationDialog.Builder.build(
            true,
            FlavorStrings.getActivityString(this, R.string.delete),
            FlavorStrings.getActivityString(this, R.string.remove_from_cart),
            FlavorStrings.getActivityString(this, R.string.delete))
        dialog.clickListener = deleteItemDialogListener
        dialog.show(baseActivity!!.supportFragmentManager, DialogTag.DELETE_ONE_ITEM.tag(this))
    }

    /**
     * Works on a copy whose id is set to -1 and name to "". The copy is loaded through
     * ConfiguratorLauncher and then opened as a project. position is unused.
     */
    override fun duplicateProject(item: CartItemProject, position: Int) {
        val newProject = item.data.copy()
        newProject.setId(-1L)
        newProject.setName("")
        ConfiguratorLauncher.loadProject(subscriptions,
            { _ -> MainConfiguratorActivity.openProject(this, newProject) },
            newProject)
    }

    /**
     * The copy gets id -1 and a default translation and rotation. It is then downloaded and loaded
     * before the configurator opens it. Load errors go to AlertOnError, and opening errors go to
     * the activity's onError.
     */
    override fun copyConfiguration(item: CartItemConfig, position: Int) {
        val configuration = item.data.configuration.copy()
        configuration.setId(-1L)
        configuration.setTransformations(TransformationSet(DefaultTranslation(), DefaultRotation()))
        val activity = baseActivity!!
        val onError = baseActivity!!::onError
        ConfigurationLoader.downloadAndLoad(subscriptions, configuration,
            { loaded -> MainConfiguratorActivity.openConfiguration(activity, loaded, onError) },
            AlertOnError(activity))
    }

    /**
     * Stores the requested mode and sets ready.
     */
    override fun openFragment(openingMode: BaseFragment.Mode) {
        this.openingMode = openingMode
        ready = true
    }

    /**
     * tag passes "CartControllerDialog-" plus the constant name to prefixKey. For example,
     * DELETE_ALL becomes prefixKey("CartControllerDialog-DELETE_ALL"). Because of this, show,
     * onStart and detach all use the same key.
     */
    enum class DialogTag {
        DELETE_ALL,
        DELETE_ONE_ITEM;

        fun tag(controller: BaseConfiguratorFragment): String =
            controller.prefixKey("CartControllerDialog-" + name)
    }

    /**
     * These are the slot keys in subscriptions. A cart load and a removal each have their own
     * slot.
     */
    enum class CartAction {
        DATA_LOADING,
        REMOVE
    }

    /**
     * Wraps the host set so it can be shared through getControllers.
     */
    class ControllerSet {
        val controllers = HashSet<ViewActions>()
    }

    companion object {
        /**
         * onConfigurationDuplicate passes this as the position of the copied row.
         */
        const val NO_INDEX = 0

        /** The rows listed, as the Java tasks built for the controller reach them. */
        @JvmStatic
        fun getItemsList(controller: CartController): ArrayList<CartItem> = controller.items

        /**
         * Returns the live set, so any change made through it affects refresh and close.
         */
        @JvmStatic
        fun getControllers(controller: CartController): ControllerSet = controller.controllers
    }
}
