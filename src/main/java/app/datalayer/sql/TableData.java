package app.datalayer.sql;

import java.util.List;

/**
 * Rows for one table, as the API mappers hand them to the cache.
 */
public class TableData {
    private final String name;
    private final List<ContentRecord> rows;

    public TableData(String name, List<ContentRecord> rows) {
        this.name = name;
        this.rows = rows;
    }

    public String getName() {
        return name;
    }

    public List<ContentRecord> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return name + rows;
    }
}
