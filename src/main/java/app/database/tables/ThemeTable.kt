/*
 * Manages the themes table together with two helper tables that are created and cleared alongside
 * it: TempThemeTagLinks, a scratch table refilled on each tag search, and themes_cc_s, which holds
 * cc values by theme id. searchThemes first writes tag matches into the scratch table. It then
 * builds one query on themes, filtered by tags, cc, text, theme id, dressing and the default flag,
 * and sorted as asked. It returns ids, a count or full rows. Other methods list themes that have
 * links, read prices per dressing, remove themes whose dressing no furniture uses, and hand the cc
 * column to a refresh helper.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import kotlin.Pair as Pair2
import app.contracts.ThemeTableContract
import app.contracts.ThemeTableContract.RequestType
import app.database.tables2.ThemesCcTable
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import app.datalayer.Cursor2 as ColumnTypes
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.Comparison
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.SqlQuery.SortDirection
import app.datalayer.sql.TableData
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.Flowable

class ThemeTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), ThemeTableContract {
    override val tableName = "themes"

    override fun create() {
        databaseLayer.execSql(
            "CREATE TABLE $tableName " +
                "(_id INTEGER PRIMARY KEY," +
                "name VARCHAR," +
                "reference TEXT," +
                "price INTEGER," +
                "is_default INTEGER," +
                "dressing_id INTEGER," +
                "position INTEGER," +
                "cc TEXT " +
                ")"
        )
        // searchThemes filters on both dressing_id and is_default, which is why both are indexed.
        databaseLayer.execSql("CREATE INDEX themes_dressing_id_idx ON themes(dressing_id ASC)")
        databaseLayer.execSql("CREATE INDEX themes_is_default_idx ON themes(is_default ASC)")
        // TempThemeTagLinks and themes_cc_s are created here, so they share the life of themes and
        // are handled in clear as well.
        databaseLayer.execSql("CREATE TABLE TempThemeTagLinks (_id INTEGER PRIMARY KEY,theme_id INTEGER,category INTEGER )")
        databaseLayer.execSql("CREATE INDEX TempThemeTagLinks_theme_id_idx ON TempThemeTagLinks(theme_id ASC)")
        databaseLayer.execSql("CREATE TABLE themes_cc_s (_id INTEGER,cc TEXT);")
        databaseLayer.execSql(ThemesCcTable.THEME_INDEX)
    }

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()
    override fun executeCall(
        call: ApiCall,
        content: Flowable<RawRecord>
    ): Flowable<TableData> {
        return content.map(EntityMapper.THEME_ROW)
    }

    override fun clear(isDatastoreOrLocal: Boolean) {
        // All three tables get the same treatment: all are dropped when the flag is true;
        // otherwise each is kept and update is called on it with null.
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS $tableName")
        else
            databaseLayer.update(tableName, null)
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS TempThemeTagLinks")
        else
            databaseLayer.update("TempThemeTagLinks", null)
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS themes_cc_s")
        else
            databaseLayer.update("themes_cc_s", null)
    }

    override fun selectThemesWithLinks(): Cursor2 {
        val themes = SqlQuery.newQuery(350)
        themes.select(tableName, true, "_id", "name", "dressing_id")
        themes.from(tableName)
        val links = SqlQuery.newQuery(100)
        links.select("theme_links", false, "_id")
        links.from("theme_links")
        links.joinOn("theme_links", "theme_id", "themes", "_id")
        // The EXISTS subquery is correlated on theme_links.theme_id = themes._id, so only themes
        // with at least one link row are returned.
        themes.whereExists(links)
        return databaseLayer.query(
            themes.toString(),
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.STRING,
            ColumnTypes.ColumnType.LONG
        )
    }

    override fun selectPricesByDressing(dressingId: Long): Cursor2 {
        val themes = SqlQuery.newQuery(350)
        themes.select(tableName, false, "_id")
        themes.addColumn(tableName, "price")
        themes.from(tableName)
        themes.whereEquals(tableName, "dressing_id", dressingId)
        // This reads price as DOUBLE, while searchThemes reads the same column as BIG_DECIMAL.
        return databaseLayer.query(
            themes.toString(),
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.DOUBLE
        )
    }

    override fun searchThemes(
        themeId: Long?,
        cc: String?,
        dressingId: Long,
        search: ShadeSearch.ShadeSearchOutput,
        onlyDefaultTheme: Boolean,
        requestType: RequestType,
        themesSortingOrder: SortingOrder?
    ): Cursor2 {
        // Tag filtering runs in two stages. Matches are written into TempThemeTagLinks first, and
        // the main query reads them back, so this block must run before the themes query.
        val hasTags = search.hasTags()
        var resultTagsOnly: SqlQuery? = null
        if (hasTags) {
            // The scratch table is emptied at the start of each tagged search. It is a single
            // table used by every call, so rows from an earlier search would otherwise be counted
            // again.
            databaseLayer.update("TempThemeTagLinks", null)
            // theme ids matching each tag group are unioned, then stored in the temp table
            for (index in search.tags().indices) {
                // The !! throws a NullPointerException if a tag group is null.
                val criterionTags = search.tags()[index]!!
                val query = SqlQuery.newQuery(60)
                query.select("theme_links", true, "theme_id")
                // Each group query takes theme_links.theme_id for shades tagged with any tag of
                // the group. The join condition also requires taggable_type to be the SHADE value,
                // so tag links on other taggable kinds are ignored.
                val tagQuery = query.indexed(index).apply {
                    from("tag_links")
                    join(
                        JoinClause(
                            "theme_links",
                            "shade_id",
                            "tag_links",
                            "taggable_id"
                        ).apply {
                            addCondition(
                                "tag_links", "taggable_type", Taggable.TaggableType.SHADE.dbValue
                            )
                        }
                    )
                    whereIn("tag_links", "tag_id", criterionTags)
                }
                // UNION, not UNION ALL, removes duplicate rows across the group queries before
                // they are stored.
                if (resultTagsOnly != null) resultTagsOnly.builder
                    .append(" UNION ").append(tagQuery.toString())
                else resultTagsOnly = tagQuery
            }
            if (resultTagsOnly != null) {
                val query = SqlQuery.newQuery(1000)
                // fromSubquery wraps the unioned query so that its rows go into TempThemeTagLinks
                // as theme_id and category.
                query.fromSubquery(
                    "TempThemeTagLinks",
                    resultTagsOnly,
                    "theme_id",
                    "category"
                )
                databaseLayer.execSql(query.toString())
            }
        }
        val themes = SqlQuery.newQuery(600)
        when (requestType) {
            RequestType.CLASSIC -> themes.select(tableName, true)
            RequestType.IDS_ONLY -> themes.select(tableName, true, "_id")
            // FOR_COUNT selects a count of themes._id. Its result is a single LONG, the same type
            // list as IDS_ONLY.
            RequestType.FOR_COUNT -> themes.selectCount(tableName, "_id", true)
            else -> throw IllegalArgumentException("Unsupported theme request type : $requestType")
        }
        themes.from(tableName)
        if (hasTags) {
            // keep only themes found for every tag group
            val tags = SqlQuery.newQuery(80)
            tags.select("TempThemeTagLinks", true, "category")
            tags.from("TempThemeTagLinks")
            tags.joinOn("TempThemeTagLinks", "theme_id", "themes", "_id")
            tags.builder.append(" GROUP BY ")
            SqlQuery.appendGroupBy(tags.builder, "TempThemeTagLinks", "theme_id")
            // With tag groups [3, 4] and [9], a theme reached through a tag of each group has two
            // category rows and meets HAVING >= 2. A theme reached only through tag 3 or 4 has one
            // row and is excluded.
            tags.having(Comparison.MORE_OR_EQUAL, search.tags().size)
            themes.addSubquery(tags)
        }
        if (cc != null) {
            // The cc value is matched as a condition of the join to themes_cc_s on _id, not in the
            // where clauses added below.
            themes.join(JoinClause("themes_cc_s", "_id", "themes", "_id").apply {
                addCondition("themes_cc_s", "cc", cc)
            })
        }
        // Text search
        if (search.hasText()) {
            // These joins let a theme match on a linked shade's name or reference as well as on
            // its own name.
            themes.join(JoinClause("theme_links", "theme_id", "themes", "_id"))
            themes.join(JoinClause("shades", "_id", "theme_links", "shade_id"))
            val textSearch = SqlQuery.TextSearch.create()
            textSearch.addLike("shades", "name", search.text())
            textSearch.addLike("shades", "reference", search.text())
            textSearch.addLike("themes", "name", search.text())
            // build writes the LIKE conditions straight into themes.builder, so it must come after
            // the joins they refer to. The index it returns is stored back so that clauses added
            // later continue numbering from it.
            val argumentIndex = textSearch.build(themes.builder, themes.argumentIndex, false)
            themes.argumentIndex = argumentIndex
        }
        // themeId and onlyDefaultTheme narrow the result only when given; dressingId is always
        // applied.
        if (themeId != null) themes.whereEquals(tableName, "_id", themeId)
        themes.whereEquals(tableName, "dressing_id", dressingId)
        if (onlyDefaultTheme) {
            themes.whereBoolean(tableName, "is_default", true)
        }
        themes.apply {
            // Both FAMILY orders, like a null or any other order, fall back to name ascending.
            when (themesSortingOrder) {
                SortingOrder.POSITION -> orderBy(
                    tableName,
                    "position",
                    SortDirection.ASC
                )
                SortingOrder.NAME_ASC -> orderBy(tableName, "name", SortDirection.ASC)
                SortingOrder.NAME_DSC -> orderBy(tableName, "name", SortDirection.DESC)
                SortingOrder.PRICE_ASC -> orderBy(tableName, "price", SortDirection.ASC)
                SortingOrder.PRICE_DSC -> orderBy(tableName, "price", SortDirection.DESC)
                SortingOrder.FAMILY_ASC, SortingOrder.FAMILY_DSC -> orderBy(
                    tableName,
                    "name",
                    SortDirection.ASC
                )
                else -> orderBy(tableName, "name", SortDirection.ASC)
            }
        }
        return databaseLayer.query(
            themes.toString(),
            *when (requestType) {
                // The eight types match, in order, the eight columns declared in create: _id,
                // name, reference, price, is_default, dressing_id, position and cc.
                RequestType.CLASSIC -> arrayOf(
                    ColumnTypes.ColumnType.LONG,
                    ColumnTypes.ColumnType.STRING,
                    ColumnTypes.ColumnType.STRING,
                    ColumnTypes.ColumnType.BIG_DECIMAL,
                    ColumnTypes.ColumnType.BOOLEAN,
                    ColumnTypes.ColumnType.LONG,
                    ColumnTypes.ColumnType.LONG,
                    ColumnTypes.ColumnType.STRING
                )
                RequestType.FOR_COUNT, RequestType.IDS_ONLY -> arrayOf(ColumnTypes.ColumnType.LONG)
                else -> throw IllegalArgumentException("Unsupported theme request type : $requestType")
            }
        )
    }

    override fun purgeFurnitureLinks() {
        val orphanSubqueryBuilder = SqlQuery.newQuery(200)
        orphanSubqueryBuilder.select(tableName, true, "_id")
        orphanSubqueryBuilder.from(tableName)
        // Themes are matched to furnitures on dressing_id. A null furnitures._id marks themes
        // whose dressing_id no furniture uses, and their ids go to deleteOrphanRows.
        orphanSubqueryBuilder.leftJoin(JoinClause("furnitures", "dressing_id", tableName, "dressing_id"))
        orphanSubqueryBuilder.whereEquals("furnitures", "_id", null as Long?)
        AppHelpers.deleteOrphanRows(databaseLayer, tableName, orphanSubqueryBuilder)
    }

    override fun migrateCcColumn() {
        AppHelpers.refreshLinkedRows(this, tableName, "themes_cc_s", "cc")
    }

    companion object {
        const val START_INDEX = 0
    }
}
