/*
 * Adds or removes bookmarked furniture ids as RxJava Completables that do nothing until
 * subscribed. Each chain writes to the storage database on the io scheduler, then looks up the
 * affected furniture in the assembly-themes data layer and hands each result to a
 * CallbackDispatcher for the analytics action, discarding the values. It finally runs an
 * ActionDispatcher, and an error at any step ends the chain and skips the later steps.
 */
package app.bookmark

import analytics.AnalyticsEvent
import app.configurator.AppContext
import app.datalayer.DataLayerRegistry
import app.listeners.ActionDispatcher
import app.listeners.CallbackDispatcher
import app.listeners.MultiTaskRunnable
import app.listeners.MultiTaskRunnable2
import app.storage.AppStorage
import app.usecase.BaseUseCase

class BookmarkUseCase : BaseUseCase(), BookmarkContract {
    override fun addBookmarks(furnitureIds: List<Long>): io.reactivex.rxjava3.core.Completable {
        // The database is read only when the action runs, so a null database fails the returned
        // Completable with a NullPointerException instead of throwing here.
        val execution = io.reactivex.rxjava3.core.Completable.fromAction { AppStorage.bookmarks.add(AppStorage.instance.cache.database!!, furnitureIds) }
        return applyBookmarkChange(furnitureIds, execution, AnalyticsEvent.EventAction.BOOKMARK_ADDED)
            .andThen(io.reactivex.rxjava3.core.Completable.fromAction(ActionDispatcher(furnitureIds, 3)::run))
    }

    override fun removeBookmarks(furnitureIds: List<Long>): io.reactivex.rxjava3.core.Completable {
        val execution = io.reactivex.rxjava3.core.Completable.fromAction { AppStorage.bookmarks.remove(AppStorage.instance.cache.database!!, furnitureIds) }
        return applyBookmarkChange(furnitureIds, execution, AnalyticsEvent.EventAction.BOOKMARK_REMOVED)
            .andThen(io.reactivex.rxjava3.core.Completable.fromAction(ActionDispatcher(furnitureIds, 3)::run))
    }

    /**
     * Runs the provided execution, then loads the furnitures' data and maps it with the given analytics action.
     */
    fun applyBookmarkChange(
        furnitureIds: List<Long>,
        execution: io.reactivex.rxjava3.core.Completable,
        action: AnalyticsEvent.EventAction
    ): io.reactivex.rxjava3.core.Completable {
        val dataLayer = DataLayerRegistry.getAssemblyThemes()
        val scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()

        // The inner subscribeOn keeps the write on io; completion then arrives on the main
        // scheduler, so any step a caller appends with andThen, such as the ActionDispatcher run,
        // executes there.
        return execution
            .subscribeOn(scheduler)
            .andThen(
                dataLayer.findByFurnitureIds(furnitureIds).map(CallbackDispatcher(action, 8)).ignoreElements()
            )
            .subscribeOn(scheduler)
            .observeOn(AppContext.instance.status.mainScheduler())
    }
}
