/*
 * Maps a companies table whose rows hold an _id, a visualization_mode and a display_price flag. It
 * creates, drops or empties that table, and finds the company linked to a catalog, category or
 * furniture row through joins on catalogs. findCompany builds on queryByForeignKey: the pair's
 * first element picks the join chain, and the first result row becomes a Company. Downloaded
 * company payloads are mapped with the COMPANIES mapper.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.Cursor2 as ColumnTypes
import app.datalayer.sql.TableData as ParsedRecord
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.ralralix.tools.PayloadMapper
import app.stream.Pipeline
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Company

class CompanyTable(context: DataCache, layerType: DataLayerRegistry.DataLayerType?) : CompanyTableBase(context, null) {
    override val tableName: String
        get() = "companies"

    override fun getLinkedTables(): List<Pair2<String, String>> {
        return emptyList()
    }

    override fun create() {
        // Only _id and visualization_mode are read back by queryByForeignKey; display_price is
        // written by other code but never selected here.
        database.execSql("CREATE TABLE " + tableName + " (" + "_id INTEGER PRIMARY KEY," + "visualization_mode VARCHAR," + "display_price BOOLEAN " + ")")
    }

    /**
     * With true the table structure goes away; with false the structure stays and update is called
     * on the whole table with a null second argument.
     */
    override fun dropTable(dropStructure: Boolean) {
        if (dropStructure) {
            database.execSql("DROP TABLE IF EXISTS " + tableName)
        } else {
            database.update(tableName, null)
        }
    }

    /**
     * The pair's first element names the table the key belongs to and the second is that row's
     * _id; any other first element, null included, throws IllegalArgumentException. Example:
     * Pair("categories", 7) joins companies to catalogs on company_id, then catalogs to categories
     * on catalog_id, and keeps rows whose category _id is 7.
     */
    fun queryByForeignKey(fkConstraint: Pair2<String?, Long?>): ColumnTypes {
        val query: SqlQuery = SqlQuery.factory.withCapacity(400)
        // Column order _id then visualization_mode must match the INT and STRING types passed to
        // database.query below.
        query.select(tableName, true, "_id", "visualization_mode")
        query.from(tableName)
        when (fkConstraint.first) {
            "catalogs" -> {
                val companiesJoin = SqlQuery.JoinClause("catalogs", "company_id", tableName, "_id")
                companiesJoin.where("catalogs", "_id", fkConstraint.second)
                query.join(companiesJoin)
            }

            "categories" -> {
                // Categories and furniture reach a company only through their catalog, so the
                // catalogs join is added before the second join.
                val companiesJoinCat = SqlQuery.JoinClause("catalogs", "company_id", tableName, "_id")
                query.join(companiesJoinCat)
                val catJoin = SqlQuery.JoinClause("categories", "catalog_id", "catalogs", "_id")
                catJoin.where("categories", "_id", fkConstraint.second)
                query.join(catJoin)
            }

            "furnitures" -> {
                val companiesJoinFurnCat = SqlQuery.JoinClause("catalogs", "company_id", tableName, "_id")
                query.join(companiesJoinFurnCat)
                val catJoinFurn = SqlQuery.JoinClause("furnitures", "catalog_id", "catalogs", "_id")
                catJoinFurn.where("furnitures", "_id", fkConstraint.second)
                query.join(catJoinFurn)
            }

            else -> {
                throw IllegalArgumentException("Unknow company foreign key type !")
            }
        }

        // The caller owns the returned cursor and must close it, as findCompany does with use.
        return database.query(query.toString(), ColumnTypes.ColumnType.INT, ColumnTypes.ColumnType.STRING)
    }

    fun companyOf(catalog: Catalog): Company? = findCompany(catalog)

    /**
     * Only the first matching row is read; with no row the cursor is still closed by use and null
     * is returned.
     */
    fun findCompany(catalog: Catalog): Company? {
        queryByForeignKey(Pair2("catalogs", catalog.id)).use { c ->
            if (c.moveToNext()) {
                val id = c.getLong(0)
                val visualisationMode = c.getString(1)
                return Company(id, visualisationMode)
            }
        }
        return null
    }

    /**
     * The call is not consulted; every raw record in the pipeline is mapped with the same
     * COMPANIES mapper.
     */
    override fun executeCall(call: ApiCall, content: Pipeline<RawRecord>): Pipeline<ParsedRecord> {
        return content.map(PayloadMapper.COMPANIES)
    }

    companion object {
        const val VERSION: Int = 0
    }
}
