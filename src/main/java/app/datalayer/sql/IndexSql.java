/*
 * Builds CREATE INDEX text from a table, one sort direction shared by all columns, and the
 * columns, naming the index after the table and columns.
 */
package app.datalayer.sql;

/** CREATE INDEX statements. */
public final class IndexSql {
    private IndexSql() {
    }

    /** CREATE INDEX table_col1_col2_idx ON table(col1 ASC,col2 ASC). */
    public static String createIndex(String table, SqlQuery.SortDirection direction, String... columns) {
        StringBuilder name = new StringBuilder(table);
        StringBuilder cols = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            name.append('_').append(columns[i]);
            if (i > 0) cols.append(',');
            cols.append(columns[i]).append(' ').append(direction.name());
        }
        // Names go in unquoted and there is no IF NOT EXISTS. Running the same table and columns
        // twice on one database fails.
        return "CREATE INDEX " + name + "_idx ON " + table + "(" + cols + ")";
    }
}
