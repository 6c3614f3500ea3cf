package projects

import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery

/**
 * The user's hidden main project (the one the configurator works in until it is saved), kept by
 * id once read from the table project.
 */
class ProjectsStore(private val registry: DataLayerRegistry) {

    /** The query of the hidden main project's id. */
    inner class Queries {
        fun query(): Cursor2 {
            val query = SqlQuery.create(80)
            query.select("project", false, "_id")
            query.from("project")
            query.whereEquals("project", "is_hidden_main_project", true)
            return registry.dataSource.getDatabase().query(query.toString(), Cursor2.ColumnType.LONG)
        }
    }

    fun getDatabase(): Queries = Queries()

    /** The ids read last: at most one. */
    var ids: List<Long> = emptyList()

    companion object
}
