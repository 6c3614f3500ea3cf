/*
 * Hands out the repositories for JSON-backed data. Preferences and tags come from the AppStorage
 * registry. Projects, captures and configurations are JSON providers built on the same
 * JsonProvider at first request and reused afterwards.
 */
package app.jsonprovider

import app.json.JsonProvider
import projects.PreferencesStore
import app.repositories.RepositoryKeys
import accessories.TagStore
import app.repository.CaptureRepository
import app.repository.ConfigurationRepository
import app.repository.PreferencesRepository
import app.repository.ProjectRepository
import app.repository.RepositoryFactory
import app.repository.TagRepository
import app.storage.AppStorage
import app.json.JsonHolder

class JsonRepositoryFactory(provider: JsonProvider) : JsonHolder<JsonProvider>(provider), RepositoryFactory {

    private var configurationRepo: ConfigurationRepository? = null
    private var capturesRepo: CaptureRepository? = null
    private var projectsRepo: ProjectRepository? = null

    /**
     * Looked up on every access. The !! throws when AppStorage has no instance, and the cast fails
     * if the registry holds another type under the key.
     */
    override val preferences: PreferencesRepository
        get() = AppStorage.getInstance()!!.registry
            .getRepository(RepositoryKeys.PREFERENCES) as PreferencesStore
    override val tags: TagRepository
        get() = AppStorage.getInstance()!!.registry
            .getRepository(RepositoryKeys.TAGS) as TagStore
    override val projects: ProjectRepository
        get() {
            if (projectsRepo == null) {
                projectsRepo = ProjectProvider(target)
            }
            return projectsRepo!!
        }
    override val captures: CaptureRepository
        get() {
            if (capturesRepo == null) {
                capturesRepo = CaptureProvider(target)
            }
            return capturesRepo!!
        }

    override fun configuration(): ConfigurationRepository {
        if (configurationRepo == null) {
            configurationRepo = ConfigurationProvider(target)
        }
        return configurationRepo!!
    }

    /**
     * Runs the block directly with no transaction around it; its exceptions propagate to the
     * caller.
     */
    override fun runInTransaction(block: () -> Unit) {
        block()
    }
}
