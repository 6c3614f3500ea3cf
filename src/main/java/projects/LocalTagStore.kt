package projects

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import io.reactivex.rxjava3.core.Single

/** Layer of the user's own tags: the tags the user put on the stored projects. */
class LocalTagStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The distinct tags of the stored items of type (the projects'), read when subscribed. */
    fun tagsOfType(type: Taggable.TaggableType): Single<List<LocalTag>> = Single.fromCallable {
        if (type != Taggable.TaggableType.PROJECT) emptyList()
        else (dataLayer.getLayer(DataLayerRegistry.DataLayerType.PROJECTS) as ProjectStore).loadProjects(false, null).toList().blockingGet().flatMap { it.tags() }.distinct()
    }
}
