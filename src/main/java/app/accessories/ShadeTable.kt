/*
 * Builds and runs the SQL for shades: it creates the tables, searches shades, checks whether a
 * shade link exists for a part instance, removes orphaned rows and clears the tables. Every query
 * goes through the database inherited from AbstractTable, so create() must have run before
 * anything reads shades, shades_cc_search or TempShadeTagLinks. A search first writes tag matches
 * into TempShadeTagLinks, then reads them back in the main query, so the two halves of
 * buildSearchRequest must stay in that order. addInstanceJoin is shared by the search and the
 * existence check, so both filter by the same instance link and configuration choice.
 */
package app.accessories

import access.ShadesAccess
import access.ShadesAccess.RequestType
import app.database.tables.AbstractTable
import app.cache.DataCache
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.util2.AppHelpers
import app.catalog.ui.EntityMapper
import io.reactivex.rxjava3.core.Observable
import app.database.tables2.ShadesTable
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import kotlin.Pair as Pair2

/**
 * The cache and data-layer type go straight to AbstractTable, and the database used by every
 * method comes from there.
 */
class ShadeTable(cache: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?
) : AbstractTable(cache, dataLayerType), ShadesAccess {
    /**
     * Joins dressing_shade_link on its shade_id so that only shades linked to the instance's
     * target zone and container dressing remain. A null partInstance throws at the first
     * compatibility() call, before anything is added to sqlQuery.
     */
    fun addInstanceJoin(
        sqlQuery: SqlQuery,
        partInstance: PartInstance?,
        configChoice: String?
    ) {
        val joinClause = SqlQuery.JoinClause("dressing_shade_link", "shade_id", "shades", "_id")
        joinClause.whereEquals("dressing_shade_link", "zone_id", partInstance!!.compatibility().targetId)
        joinClause.whereEquals("dressing_shade_link", "dressing_id", partInstance.compatibility().containerId)
        sqlQuery.join(joinClause)
        // With a null choice the query is not restricted by configuration choice at all, so shades
        // with any config_choice value pass.
        if (configChoice != null) {
            val joinClause2 = SqlQuery.JoinClause("shades_cc_search", "_id", "shades", "_id")
            joinClause2.whereEqualsString("shades_cc_search", "config_choice", configChoice)
            sqlQuery.join(joinClause2)
        }
    }

    public override fun populateSearchTable() {
        // Passes the names of the shades table, the shades_cc_search table and their shared
        // config_choice column to AbstractTable's helper; the search table it fills is what the
        // second join in addInstanceJoin reads.
        AppHelpers.fillSearchTable(this, "shades", "shades_cc_search", "config_choice")
    }

    public override fun buildSearchRequest(
        shadeId: Long?,
        internalReference: String?,
        configChoice: String?,
        target: Configuration,
        instance: PartInstance,
        shadeSearch: ShadeSearch.ShadeSearchOutput,
        requestType: RequestType,
        sorting: SortingOrder
    ): Cursor2 {
        if (shadeSearch.hasTags()) {
            database.update("TempShadeTagLinks", null)
            // One sub-select per tag group, chained onto the first one
            var tagQuery: SqlQuery? = null
            // Each tag group becomes its own aliased sub-select of shade ids whose tag_id is in
            // that group, and every later select is chained onto the first one. With three groups,
            // aliases 0, 1 and 2 are built, and tagQuery ends as alias 0 with 1 and 2 chained on.
            for (index in 0 until shadeSearch.tags().size) {
                val tagIds = shadeSearch.tags()[index]
                val tagSelect = SqlQuery.create(60)
                tagSelect.select("tag_links", true, "taggable_id")
                val previous = tagQuery
                tagQuery = tagSelect.aliased(index)
                tagQuery.from("tag_links")
                tagQuery.whereEqualsString("tag_links", "taggable_type", Taggable.TaggableType.SHADE.dbValue)
                tagQuery.whereIn("tag_links", "tag_id", tagIds)
                if (previous != null) {
                    previous.chainWith(tagQuery)
                    tagQuery = previous
                }
            }
            // tagQuery stays null only when hasTags() is true but tags() is empty, and then
            // nothing is inserted.
            if (tagQuery != null) {
                val insert = SqlQuery.create(1000)
                insert.insertSelect("TempShadeTagLinks", tagQuery, "shade_id", "category")
                // execSql runs any raw statement. It also runs the CREATE and DROP statements
                // in this class.
                database.execSql(insert.toString())
            }
        }
        val create2 = SqlQuery.create(5000)
        // An unsupported request type throws here, after the tag rows have already been written to
        // TempShadeTagLinks.
        when (requestType) {
            RequestType.CLASSIC -> create2.select("shades", true)
            RequestType.FOR_COUNT -> create2.count("shades", "_id", true)
            RequestType.IDS_ONLY -> create2.select("shades", true, "_id")
            else -> throw IllegalArgumentException("Unsupported request type : $requestType")
        }
        create2.from("shades")
        addInstanceJoin(create2, instance, configChoice)
        // The no-category filter takes precedence, so category ids are ignored whenever
        // onlyItemsWithoutCategories() is true.
        if (shadeSearch.onlyItemsWithoutCategories()) {
            val create3 = SqlQuery.create(60)
            create3.select("shade_cat_links", false, "part_cat_id")
            create3.from("shade_cat_links")
            create3.joinOn("shade_cat_links", "part_id", "shades", "_id")
            create2.whereNotInQuery(create3)
        } else if (shadeSearch.hasCategories(true)) {
            // An inner join keeps only shades linked to at least one of the requested category
            // ids.
            val joinClause = SqlQuery.JoinClause("shade_cat_links", "part_id", "shades", "_id")
            val value = shadeSearch.categoryIds(true)
            joinClause.whereIn("shade_cat_links", "part_cat_id", value)
            create2.join(joinClause)
        }
        if (shadeSearch.hasTags()) {
            // Keeps only shades matching every tag group
            val create4 = SqlQuery.create(80)
            // The count is checked against the number of groups. With 2 groups, a shade with rows
            // from both groups reaches 2 and passes, while one found through a single group
            // reaches 1 and is dropped.
            create4.select("TempShadeTagLinks", true, "category")
            create4.from("TempShadeTagLinks")
            create4.joinOn("TempShadeTagLinks", "shade_id", "shades", "_id")
            create4.groupBy("TempShadeTagLinks", "shade_id")
            create4.having(SqlQuery.Operator.MORE_OR_EQUAL, shadeSearch.tags().size)
            create2.whereCountAtLeast(create4)
        }
        if (shadeSearch.hasText()) {
            val textBlock: SqlQuery.() -> Unit = {
                val condition = SqlQuery.Condition.create()
                condition.like("shades", "name", shadeSearch.text())
                hasWhere = condition.appendTo(sb, hasWhere, true)
                val condition2 = SqlQuery.Condition.create()
                condition2.like("shades", "reference", shadeSearch.text())
                hasWhere = condition2.appendTo(sb, hasWhere, true)
            }
            // Text conditions are grouped in parentheses as a single clause
            create2.sb.append(if (create2.hasWhere) " AND" else " WHERE").append("(")
            // The two LIKE conditions are built on a scratch query so its leading WHERE can be
            // stripped and the body placed inside the parenthesis opened on create2.
            val create5 = SqlQuery.create(100)
            textBlock(create5)
            create2.sb.append(create5.toString().trim().removePrefix("WHERE")).append(")")
            // Set by hand because the text was appended straight to sb; without it, a later
            // whereEquals would start a second WHERE instead of adding AND.
            create2.hasWhere = true
        }
        // The id and reference filters are added after the text block, so they go in as further
        // conditions after the parenthesised text clause.
        if (shadeId != null) {
            create2.whereEquals("shades", "_id", shadeId)
        }
        if (internalReference != null) {
            create2.whereEqualsString("shades", "internal_reference", internalReference)
        }
        // Count queries get no ORDER BY because ordering does not change a count.
        if (requestType !== RequestType.FOR_COUNT) {
            when (sorting) {
                SortingOrder.FAMILY_ASC -> {
                    create2.orderBy("shades", "family", SqlQuery.SortDirection.ASC)
                }
                SortingOrder.FAMILY_DSC -> {
                    create2.orderBy("shades", "family", SqlQuery.SortDirection.DESC)
                }
                SortingOrder.NAME_DSC -> {
                    create2.orderBy("shades", "name", SqlQuery.SortDirection.DESC)
                }
                SortingOrder.POSITION -> {
                    create2.orderBy("shades", "position", SqlQuery.SortDirection.ASC)
                }
                SortingOrder.PRICE_ASC -> {
                    create2.orderBy("shades", "price", SqlQuery.SortDirection.ASC)
                }
                SortingOrder.PRICE_DSC -> {
                    create2.orderBy("shades", "price", SqlQuery.SortDirection.DESC)
                }
                SortingOrder.NAME_ASC -> {
                    create2.orderBy("shades", "name", SqlQuery.SortDirection.ASC)
                }
                else -> {
                    // Any order not listed, including ones added to SortingOrder later, falls back
                    // to name ascending, the same as NAME_ASC.
                    create2.orderBy("shades", "name", SqlQuery.SortDirection.ASC)
                }
            }
        }
        return database.query(
            create2.toString(), *when (requestType) {
                // These 19 types follow the column order of the shades table in create(), from _id
                // (LONG) to subfamily (STRING); a column added there needs a matching entry here
                // at the same position.
                RequestType.CLASSIC -> arrayOf(
                    ColumnType.LONG,
                    ColumnType.STRING,
                    ColumnType.BIG_DECIMAL,
                    ColumnType.INT,
                    ColumnType.STRING,
                    ColumnType.STRING,
                    ColumnType.BIG_DECIMAL,
                    ColumnType.STRING,
                    ColumnType.STRING,
                    ColumnType.STRING,
                    ColumnType.LONG,
                    ColumnType.STRING,
                    ColumnType.STRING,
                    ColumnType.STRING,
                    ColumnType.BOOLEAN,
                    ColumnType.STRING,
                    ColumnType.BOOLEAN,
                    ColumnType.BIG_DECIMAL,
                    ColumnType.STRING
                )
                // A count and an id list both come back as one LONG column.
                RequestType.FOR_COUNT, RequestType.IDS_ONLY -> arrayOf(ColumnType.LONG)
                else -> throw IllegalArgumentException("Unsupported request type : $requestType")
            }
        )
    }

    public override fun create() {
        // Column order here sets the order the CLASSIC select returns, which the type array in
        // buildSearchRequest relies on.
        database.execSql("CREATE TABLE shades (_id INTEGER PRIMARY KEY,name VARCHAR,price REAL,catalog_id INTEGER,reference VARCHAR,internal_reference VARCHAR,surface REAL,unit VARCHAR,description VARCHAR,categories VARCHAR,position INTEGER,family TEXT,classifier TEXT,config_choice TEXT,is_business BOOLEAN,ref_pattern TEXT,v_in_r BOOLEAN,cost_p REAL,subfamily TEXT )")
        val database2 = database
        database2.execSql(ShadesTable.CATALOG_INDEX)
        database.execSql("CREATE TABLE shades_cc_search (_id INTEGER,config_choice TEXT);")
        database.execSql(ShadesTable.SEARCH_INDEX)
        // The shade_id index serves the join and GROUP BY on shade_id in the tag filter.
        database.execSql("CREATE TABLE TempShadeTagLinks (_id INTEGER PRIMARY KEY,shade_id INTEGER,category INTEGER )")
        database.execSql("CREATE INDEX TempShadeTagLinks_shade_id_idx ON TempShadeTagLinks(shade_id ASC)")
    }

    /** Removes dressing links and shades no longer attached to an existing furniture. */
    public override fun deleteDressingLinks() {
        val linkQuery = SqlQuery.create(200)
        linkQuery.select("dressing_shade_link", true, "_id")
        linkQuery.from("dressing_shade_link")
        // A left join followed by a null furnitures id keeps only links whose dressing_id has no
        // furnitures row.
        linkQuery.leftJoin(SqlQuery.JoinClause("furnitures", "dressing_id", "dressing_shade_link", "dressing_id"))
        linkQuery.whereEquals("furnitures", "_id", null)
        AppHelpers.deleteOrphanRows(database, "dressing_shade_link", linkQuery)
        val configurationQuery = SqlQuery.create(200)
        configurationQuery.select("dressing_configuration", true, "_id")
        configurationQuery.from("dressing_configuration")
        configurationQuery.leftJoin(SqlQuery.JoinClause("furnitures", "dressing_id", "dressing_configuration", "dressing_id"))
        configurationQuery.whereEquals("furnitures", "_id", null)
        AppHelpers.deleteOrphanRows(database, "dressing_configuration", configurationQuery)
        // Runs after the link cleanup, so a shade whose only links pointed to removed furniture is
        // also deleted in the same call.
        val shadeQuery = SqlQuery.create(200)
        shadeQuery.select("shades", true, "_id")
        shadeQuery.from("shades")
        shadeQuery.leftJoin(SqlQuery.JoinClause("dressing_shade_link", "shade_id", "shades", "_id"))
        shadeQuery.whereEquals("dressing_shade_link", "_id", null)
        AppHelpers.deleteOrphanRows(database, "shades", shadeQuery)
    }

    public override fun parseContent(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> {
        // Every raw record is converted with the same shade row mapper; the api call does not
        // change the mapping.
        return content.map(EntityMapper.SHADE_ROW)
    }

    public override fun getLinkedTables(): List<Pair2<String, String>> {
        // No linked table pairs are reported for shades.
        return emptyList()
    }

    override val tableName: String get() {
        return "shades"
    }

    public override fun hasDressingShade(
        shadeId: Long?,
        internalReference: String?,
        configChoice: String?,
        partInstance: PartInstance?
    ): Cursor2 {
        // Starts from shades so that addInstanceJoin can join the link table onto it, and the
        // shadeId filter is then applied to the link's shade_id.
        val create = SqlQuery.create(200)
        create.select("dressing_shade_link", true, "_id")
        create.from("shades")
        addInstanceJoin(create, partInstance, configChoice)
        if (shadeId != null) {
            create.whereEquals("dressing_shade_link", "shade_id", shadeId)
        }
        if (internalReference != null) {
            create.whereEqualsString("shades", "internal_reference", internalReference)
        }
        val cast = SqlQuery.create(300)
        val sqlQuery = SqlQuery.create(300)
        // 1 when a matching link exists, 0 otherwise
        sqlQuery.caseWhenExists(create, 1, 0)
        // The CASE gives 1 or 0, so the single row reads as true when at least one matching link
        // exists and false otherwise.
        cast.cast(sqlQuery, "INTEGER")
        return database.query(cast.toString(), ColumnType.BOOLEAN)
    }

    public override fun clearTable(drop: Boolean) {
        var db = database
        // Dropping removes all three tables, so create() must run again before any query; without
        // drop, each table is passed to database.update with no values and the tables themselves
        // stay in place.
        if (drop) {
            db.execSql("DROP TABLE IF EXISTS shades")
        } else {
            db.update("shades", null)
        }
        db = database
        if (drop) {
            db.execSql("DROP TABLE IF EXISTS TempShadeTagLinks")
        } else {
            db.update("TempShadeTagLinks", null)
        }
        db = database
        if (drop) {
            db.execSql("DROP TABLE IF EXISTS shades_cc_search")
        } else {
            db.update("shades_cc_search", null)
        }
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}
