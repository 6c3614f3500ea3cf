package app.repository

/** The repositories of one data source. */
interface RepositoryFactory {
    val preferences: PreferencesRepository

    val tags: TagRepository

    val projects: ProjectRepository

    val captures: CaptureRepository

    fun configuration(): ConfigurationRepository

    /** Runs [block] as one transaction of the data source. */
    fun runInTransaction(block: () -> Unit)
}

/** The user's preferences, as the data layer stores them. */
typealias PreferencesRepository = projects.PreferencesStore

/** The tags, as the data layer stores them. */
typealias TagRepository = accessories.TagStore
