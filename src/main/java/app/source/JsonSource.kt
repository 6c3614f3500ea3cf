package app.source

import app.datalayer.DataLayer
import app.datalayer.DataLayerRegistry
import app.json.JsonNode
import app.json.JsonProvider
import app.jsonprovider.JsonRepositoryFactory
import app.repository.ProjectRepository

/** One parsed JSON document (a project file) as a data source: its repositories read the document. */
class JsonSource(json: JsonNode) {
    val repositories = JsonRepositoryFactory(JsonProvider(json))

    /** The document's projects, as the projects layer of a registry over this source. */
    class ProjectLayer(registry: DataLayerRegistry, source: JsonSource) :
        DataLayer(registry), ProjectRepository by source.repositories.projects
}
