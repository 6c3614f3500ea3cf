package app.repositories

/** The data layers the storage registry hands out by key (ServiceRegistry.getRepository). */
enum class RepositoryKeys {
    /** The user's preferences (projects.PreferencesStore). */
    PREFERENCES,

    /** The catalogue tags (accessories.TagStore). */
    TAGS,
}
