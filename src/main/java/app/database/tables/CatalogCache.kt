/*
 * Defines the local "catalogs" table: its schema and index, how server payloads become table rows,
 * and the cursor queries that read catalogs back. Incoming records pass through mapCall, which
 * applies a fixed payload mapper, and the base table stores the result. selectCatalogs builds a
 * query with SqlQuery and can filter by catalog id, by a linked category, or by both. Its reads
 * depend on a list of column types that must stay in step with the CREATE statement.
 * selectConfigurations reads currency and cart URL from a separate catalog_configurations table.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.CatalogSource
import app.datalayer.Cursor2.ColumnType.BIG_DECIMAL
import app.datalayer.Cursor2.ColumnType.BOOLEAN
import app.datalayer.Cursor2.ColumnType.INT
import app.datalayer.Cursor2.ColumnType.LONG
import app.datalayer.Cursor2.ColumnType.STRING
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import io.reactivex.rxjava3.core.Observable
import app.ralralix.tools.PayloadMapper
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall

/**
 * Catalogs table.
 */
class CatalogCache internal constructor(source: DataCache, type: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, type), CatalogSource {

    companion object {
        const val VERSION = 0
    }

    // Overrides.

    override val tableName = "catalogs"

    /**
     * No column definitions are given here; the full schema exists only in the SQL string in
     * create.
     */
    override val columnDefs =
        emptyList<Pair2<String, String>>()

    /**
     * The columns are declared in the order that selectCatalogs relies on when it types its
     * cursor, so a column added, removed or moved here needs the same change in that type list.
     */
    override fun create() {
        database.execSql(
            "CREATE TABLE catalogs " +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "short_name TEXT," +
                "description TEXT," +
                "furniture_description_tabs TEXT," +
                "visualization_mode TEXT," +
                "company_id INTEGER," +
                "catalog_photo_style TEXT," +
                "photo_style TEXT," +
                "accessories_photo_style TEXT," +
                "accessory_categories_photo_style TEXT," +
                "shades_photo_style TEXT," +
                "shade_categories_photo_style TEXT," +
                "x TEXT," +
                "y TEXT," +
                "z TEXT," +
                "currency TEXT," +
                "primary_category INTEGER," +
                "secondary_category INTEGER," +

                "datasheet BOOLEAN," +
                "extended_cells BOOLEAN," +
                "price_coefficient REAL," +

                "option_string_1 TEXT," +
                "option_string_2 TEXT," +
                "option_string_3 TEXT," +
                "option_string_4 TEXT," +
                "option_string_5 TEXT," +
                "option_number_1 TEXT," +
                "option_number_2 TEXT," +
                "option_number_3 TEXT," +
                "option_number_4 TEXT," +
                "option_number_5 TEXT," +

                "parametric_depth_default REAL," +
                "parametric_depth_max REAL," +
                "parametric_depth_min REAL," +
                "parametric_height_default REAL," +
                "parametric_height_max REAL," +
                "parametric_height_min REAL," +
                "parametric_width_default REAL," +
                "parametric_width_max REAL," +
                "parametric_width_min REAL," +
                "parametric_door_max_width REAL," +
                "parametric_door_min_width REAL," +

                "accessory_order TEXT," +
                "accessory_category_order TEXT," +
                "location_order TEXT," +
                "assembly_theme_order TEXT," +
                "capture_order TEXT," +
                "category_order TEXT," +
                "dressing_theme_order TEXT," +
                "furniture_order TEXT," +
                "furniture_variant_order TEXT," +
                "shade_order TEXT," +
                "shade_category_order TEXT," +
                "tag_order TEXT," +
                "video_order TEXT," +
                "zone_order TEXT," +

                "x_search_enabled BOOLEAN," +
                "x_search_name TEXT," +
                "y_search_enabled BOOLEAN," +
                "y_search_name TEXT," +
                "z_search_enabled BOOLEAN," +
                "z_search_name TEXT," +
                "name_search_enabled BOOLEAN," +
                "name_search_name TEXT," +
                "reference_search_enabled BOOLEAN," +
                "reference_search_name TEXT," +
                "collection_search_enabled BOOLEAN," +
                "collection_search_name TEXT," +
                "provider_search_enabled BOOLEAN," +
                "provider_search_name TEXT," +
                "measurement_system TEXT NOT NULL," +

                "language_preferred TEXT," +
                "language_fallback TEXT," +

                "cart_url TEXT," +
                "price_d_m TEXT," +
                "price_m TEXT," +

                "ecot_m TEXT," +
                "ecom_m TEXT," +
                "i_et_i_i_p BOOLEAN," +
                "i_em_i_i_p BOOLEAN," +

                "vat REAL " +
                ")"
        )

        // Runs only after the table exists, and lets lookups that filter or join catalogs by
        // company_id use the index.
        database
            .execSql(
                "CREATE INDEX " +
                    "catalogs_company_id_idx ON catalogs(company_id ASC)"
            )
    }

    /**
     * With drop set, the table and its index go away, so create has to run again before the table
     * is used; otherwise the table is kept and only update is called on it.
     */
    override fun clearTable(drop: Boolean) {
        if (drop) {
            database.execSql(
                "DROP TABLE IF EXISTS " + tableName
            )
        } else {
            database.update(tableName, null)
        }
    }

    /**
     * The api call is not used; every raw record goes through the same catalogs mapper, whatever
     * request produced it.
     */
    override fun mapCall(
        call: ApiCall,
        content: Observable<RawRecord>
    ): Observable<TableData> {
        return content.map(PayloadMapper.CATALOGS)
    }

    // CatalogSource.

    override fun selectCatalogs(
        id: Long?,
        foreignKeyPair: Pair2<CatalogSource.CatalogForeignKey, Long>?
    ): Cursor2 {
        // The number passed to create is the builder's initial size, not a limit on the query.
        val query = SqlQuery.factory.create(400)
        query.select(tableName, true)
        query.from(tableName)
        // A foreign key filter adds an inner join from categories.catalog_id to catalogs._id. For
        // example, (CATEGORIES, 12) returns only the catalog that owns category 12, and a catalog
        // with no categories drops out of the result.
        if (foreignKeyPair != null) {
            val join =
                SqlQuery.JoinClause(
                    "categories",
                    "catalog_id",
                    tableName,
                    "_id"
                )

            query.join(join)
            val foreignKeyType = foreignKeyPair.first

            // CATEGORIES is the only key handled. Any other key throws IllegalArgumentException
            // before a query is run.
            when (foreignKeyType) {
                CatalogSource.CatalogForeignKey.CATEGORIES -> query.where(
                    "categories",
                    "_id",
                    foreignKeyPair.second
                )

                else -> throw IllegalArgumentException("Unknow catalog foreign key type !")
            }
        }
        // The id filter adds to any category filter. When both id and foreignKeyPair are null,
        // every catalog row is returned.
        if (id != null) {
            query.where(tableName, "_id", id)
        }
        // The types are positional and follow the column order in create. For example, company_id
        // is read as INT, primary_category and secondary_category as LONG, REAL columns such as
        // price_coefficient and the parametric limits as BIG_DECIMAL, and option_number columns as
        // STRING because they are declared TEXT.
        return database.query(
            query.toString(),
            LONG,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            INT,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            LONG,
            LONG,
            BOOLEAN,
            BOOLEAN,
            BIG_DECIMAL,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            BIG_DECIMAL,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            BOOLEAN,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            STRING,
            BOOLEAN,
            BOOLEAN,
            BIG_DECIMAL
        )
    }

    /**
     * Reads from catalog_configurations rather than catalogs, returning only the currency and
     * cart_url of the configuration rows whose catalog_id matches id.
     */
    override fun selectConfigurations(id: Long): Cursor2 {
        val query = SqlQuery.factory.create(400)
        query.select(
            "catalog_configurations",
            true,
            "currency",
            "cart_url"
        )
        query.from("catalog_configurations")
        query.where(
            "catalog_configurations",
            "catalog_id",
            id
        )
        // The two STRING types match the two named columns, in the order they were passed to
        // select.
        return database.query(
            query.toString(), STRING, STRING
        )
    }
}
