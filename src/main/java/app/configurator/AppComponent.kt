package app.configurator

import app.bookmark.BookmarkUseCase
import app.configurator2.ConfiguratorController
import app.core.PlatformSettings
import app.project.persistence.ProjectOperations

/**
 * The services the running configurator reaches without being handed them: itself, its project
 * operations, the bookmarks and the platform's settings. All but the bookmarks need a configurator
 * attached to [AppContext].
 */
object AppComponent {
    private val bookmarkUseCase by lazy { BookmarkUseCase() }

    @JvmStatic
    fun configurator(): ConfiguratorController = AppContext.instance.getController()

    @JvmStatic
    fun projects(): ProjectOperations = AppContext.instance.getProjectOperations()

    /** The bookmarks use case; callers cast it to the contract they work with. */
    @JvmStatic
    fun bookmarks(): Any = bookmarkUseCase

    @JvmStatic
    fun platform(): PlatformSettings = AppContext.instance.platform()

    /** Gives the running configurator. */
    object Provider {
        @JvmStatic
        fun get(): ConfiguratorController = configurator()
    }
}
