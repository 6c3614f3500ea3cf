package app.datalayer.sql;

import android.database.DatabaseUtils;

import java.lang.ref.WeakReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds a SELECT statement from its parts, in any call order: selected columns, FROM, joins,
 * WHERE conditions (ANDed), the raw text appended to builder, HAVING and ORDER BY. Values are
 * written as SQL literals: numbers as numbers, booleans as 1/0, text quoted and escaped by
 * DatabaseUtils.sqlEscapeString, null as NULL (IS NULL in an equality).
 */
public class SqlQuery {

    public enum SortDirection {
        ASC, DESC
    }

    public enum Comparison {
        EQUAL("="), MORE(">"), MORE_OR_EQUAL(">="), LESS("<"), LESS_OR_EQUAL("<=");

        public final String sql;

        Comparison(String sql) {
            this.sql = sql;
        }
    }

    /** A comparison, as having() takes it. */
    public enum Operator {
        EQUAL("="), MORE(">"), MORE_OR_EQUAL(">="), LESS("<"), LESS_OR_EQUAL("<=");

        public final String sql;

        Operator(String sql) {
            this.sql = sql;
        }
    }

    /** Creates queries; the capacity is the builder's starting size. */
    public static class Factory {
        public SqlQuery create(int capacity) {
            return new SqlQuery(capacity);
        }

        public SqlQuery withCapacity(int capacity) {
            return new SqlQuery(capacity);
        }

        public String buildEqualsClause(String table, String column, Object value) {
            return SqlQuery.buildEqualsClause(table, column, value);
        }

        public void appendGroupBy(StringBuilder sb, String table, String column) {
            SqlQuery.appendGroupBy(sb, table, column);
        }
    }

    public static final Factory factory = new Factory();

    public static SqlQuery create(int capacity) {
        return new SqlQuery(capacity);
    }

    public static SqlQuery newQuery(int capacity) {
        return new SqlQuery(capacity);
    }

    /** The builder of each live query, so a TextSearch built into it can add its condition. */
    private static final Map<StringBuilder, WeakReference<SqlQuery>> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Raw text written after the WHERE conditions (GROUP BY, UNION ...). */
    public final StringBuilder builder;
    /** The same builder. */
    public final StringBuilder sb;
    private boolean whereOpened;
    /** The query, when it stands as an expression (EXISTS(...)) rather than a SELECT. */
    private String expression;
    /** Kept for callers that number arguments; values are written inline. */
    public int argumentIndex = 1;

    private boolean distinct;
    private final List<String> columns = new ArrayList<>();
    private String from;
    private final List<String> joins = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private String having;
    private final List<String> orders = new ArrayList<>();
    private String limit;
    private String insertInto;

    public SqlQuery(int capacity) {
        builder = new StringBuilder(capacity);
        sb = builder;
        OWNERS.put(builder, new WeakReference<>(this));
    }

    // Values

    public static String literal(Object value) {
        if (value == null) return "NULL";
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Number) return value.toString();
        if (value instanceof Enum) return DatabaseUtils.sqlEscapeString(((Enum<?>) value).name());
        return DatabaseUtils.sqlEscapeString(value.toString());
    }

    public static String column(String table, String column) {
        return table == null ? column : table + "." + column;
    }

    public static void appendColumn(StringBuilder sb, String table, String column) {
        sb.append(column(table, column));
    }

    public static void appendGroupBy(StringBuilder sb, String table, String column) {
        appendColumn(sb, table, column);
    }

    /** Writes the values as a comma separated list of literals. */
    public static void appendValues(StringBuilder sb, Iterable<?> values) {
        Iterator<?> it = values.iterator();
        while (it.hasNext()) {
            sb.append(literal(it.next()));
            if (it.hasNext()) sb.append(',');
        }
    }

    public static String buildEqualsClause(String table, String column, Object value) {
        return value == null ? column(table, column) + " IS NULL" : column(table, column) + " = " + literal(value);
    }

    public static String buildInClause(String table, String column, Iterable<?> values) {
        StringBuilder sb = new StringBuilder(column(table, column)).append(" IN(");
        appendValues(sb, values);
        return sb.append(')').toString();
    }

    // SELECT

    /** Selects the columns of table, all of them when none is given; distinct makes it SELECT DISTINCT. */
    public SqlQuery select(String table, boolean distinct, String... columns) {
        if (distinct) this.distinct = true;
        if (columns.length == 0) {
            this.columns.add(column(table, "*"));
        } else {
            for (String c : columns) this.columns.add(column(table, c));
        }
        return this;
    }

    public SqlQuery selectColumns(String expression, boolean distinct) {
        if (distinct) this.distinct = true;
        if (!expression.equals("*") || columns.isEmpty()) columns.add(expression);
        return this;
    }

    public SqlQuery selectAll(String expression, boolean distinct) {
        return selectColumns(expression, distinct);
    }

    public SqlQuery selectColumn(String table, String column) {
        return addColumn(table, column);
    }

    public SqlQuery addColumn(String table, String column) {
        columns.remove("*");
        columns.add(column(table, column));
        return this;
    }

    public SqlQuery selectConstant(Object value) {
        columns.add(literal(value));
        return this;
    }

    public SqlQuery selectCount(String table, String column, boolean distinct) {
        columns.add("COUNT(" + (distinct ? "DISTINCT " : "") + column(table, column) + ")");
        return this;
    }

    /** Adds the index as a constant last column (the group a row comes from). */
    public SqlQuery indexed(int index) {
        columns.add(Integer.toString(index));
        return this;
    }

    // FROM

    public SqlQuery from(String table) {
        from = table;
        return this;
    }

    /** Makes this an INSERT INTO table(columns) of the rows the subquery gives. */
    public SqlQuery fromSubquery(String table, SqlQuery subquery, String... columns) {
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(columns[i]);
        }
        insertInto = sb.append(") ").append(subquery).toString();
        return this;
    }

    // JOIN

    public SqlQuery join(JoinClause clause) {
        return join(clause, " JOIN ");
    }

    public SqlQuery join(JoinClause clause, String kind) {
        joins.add(kind + clause);
        return this;
    }

    public SqlQuery addJoin(JoinClause clause) {
        return join(clause);
    }

    public SqlQuery leftJoin(JoinClause clause) {
        return join(clause, " LEFT JOIN ");
    }

    public SqlQuery addLeftJoin(JoinClause clause) {
        return leftJoin(clause);
    }

    /** A correlation condition: table.column = otherTable.otherColumn. */
    public SqlQuery joinOn(String table, String column, String otherTable, String otherColumn) {
        conditions.add(column(table, column) + " = " + column(otherTable, otherColumn));
        return this;
    }

    // WHERE

    public SqlQuery whereRaw(String condition) {
        conditions.add(condition);
        return this;
    }

    public SqlQuery whereEquals(String table, String column, Object value) {
        conditions.add(buildEqualsClause(table, column, value));
        return this;
    }

    public SqlQuery where(String table, String column, Object value) {
        if (value instanceof Collection) return whereIn(table, column, (Collection<?>) value);
        return whereEquals(table, column, value);
    }

    public SqlQuery whereLong(String table, String column, Long value) {
        return whereEquals(table, column, value);
    }

    public SqlQuery whereBoolean(String table, String column, boolean value) {
        return whereEquals(table, column, value);
    }

    public SqlQuery whereEqualsString(String table, String column, String value) {
        return whereEquals(table, column, value);
    }

    public SqlQuery whereStringEquals(String table, String column, String value) {
        return whereEquals(table, column, value);
    }

    public SqlQuery whereIn(String table, String column, Iterable<?> values) {
        conditions.add(buildInClause(table, column, values));
        return this;
    }

    public SqlQuery whereExists(SqlQuery subquery) {
        conditions.add("EXISTS(" + subquery + ")");
        return this;
    }

    public SqlQuery whereNotExists(SqlQuery subquery) {
        conditions.add("NOT EXISTS(" + subquery + ")");
        return this;
    }

    /** Keeps rows for which the (correlated) subquery gives no row, e.g. shades without any category link. */
    public SqlQuery whereNotInQuery(SqlQuery subquery) {
        conditions.add("NOT EXISTS(" + subquery + ")");
        return this;
    }

    /** Keeps rows for which the (correlated, grouped) subquery gives a row. */
    public SqlQuery addSubquery(SqlQuery subquery) {
        return whereExists(subquery);
    }

    public SqlQuery whereCountAtLeast(SqlQuery subquery) {
        return whereExists(subquery);
    }

    // GROUP BY, HAVING, ORDER BY

    public SqlQuery groupBy(String table, String column) {
        builder.append(" GROUP BY ").append(column(table, column));
        return this;
    }

    /** HAVING on the count of distinct values of the first selected column. */
    public SqlQuery having(Comparison comparison, int count) {
        having = "COUNT(DISTINCT " + firstColumn() + ") " + comparison.sql.trim() + " " + count;
        return this;
    }

    public SqlQuery orderBy(String table, String column, SortDirection direction) {
        orders.add(column(table, column) + " " + direction.name());
        return this;
    }

    public SqlQuery sortBy(String table, String column, SortDirection direction) {
        return orderBy(table, column, direction);
    }

    public SqlQuery orderBy(String table, String column, boolean descending) {
        return orderBy(table, column, descending ? SortDirection.DESC : SortDirection.ASC);
    }

    public SqlQuery limit(int count) {
        limit = Integer.toString(count);
        return this;
    }

    public SqlQuery having(Operator operator, int count) {
        having = "COUNT(DISTINCT " + firstColumn() + ") " + operator.sql + " " + count;
        return this;
    }

    /** Whether a WHERE is open: a condition was added, or raw text opened one. */
    public boolean getHasWhere() {
        return whereOpened || !conditions.isEmpty();
    }

    public void setHasWhere(boolean hasWhere) {
        whereOpened = hasWhere;
    }

    /** Makes this query the expression EXISTS(subquery LIMIT limit OFFSET offset). */
    public SqlQuery subquery(SqlQuery subquery, int limit, int offset) {
        expression = "EXISTS(" + subquery + " LIMIT " + limit + " OFFSET " + offset + ")";
        return this;
    }

    /** Selects the expression cast to the SQL type (one column). */
    public SqlQuery wrap(SqlQuery expression, String type) {
        columns.add("CAST(" + expression + " AS " + type + ")");
        return this;
    }

    public SqlQuery cast(SqlQuery expression, String type) {
        return wrap(expression, type);
    }

    /** Makes this query the expression CASE WHEN EXISTS(subquery) THEN whenTrue ELSE whenFalse END. */
    public SqlQuery caseWhenExists(SqlQuery subquery, Object whenTrue, Object whenFalse) {
        expression = "CASE WHEN EXISTS(" + subquery + ") THEN " + literal(whenTrue) + " ELSE " + literal(whenFalse) + " END";
        return this;
    }

    /** Adds the rows of the other query: UNION. */
    public SqlQuery chainWith(SqlQuery other) {
        builder.append(" UNION ").append(other);
        return this;
    }

    public SqlQuery aliased(int index) {
        return indexed(index);
    }

    public SqlQuery insertSelect(String table, SqlQuery subquery, String... columns) {
        return fromSubquery(table, subquery, columns);
    }

    public SqlQuery count(String table, String column, boolean distinct) {
        return selectCount(table, column, distinct);
    }

    /** Selects the parent id as a constant column, next to the selected rows. */
    public SqlQuery whereParentId(Long parentId) {
        return selectConstant(parentId);
    }

    private String firstColumn() {
        return columns.isEmpty() ? "*" : columns.get(0);
    }

    @Override
    public String toString() {
        if (insertInto != null) return insertInto;
        if (expression != null) return expression;
        StringBuilder sb = new StringBuilder(builder.length() + 100);
        // A query with neither columns nor table is a bare condition list.
        if (!columns.isEmpty() || from != null) {
            sb.append(distinct ? "SELECT DISTINCT " : "SELECT ");
            if (columns.isEmpty()) sb.append('*');
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(columns.get(i));
            }
        }
        if (from != null) sb.append(" FROM ").append(from);
        for (String j : joins) sb.append(j);
        for (int i = 0; i < conditions.size(); i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
        }
        String tail = builder.toString();
        // Raw text that opened its own WHERE before conditions were added joins them with AND.
        if (!conditions.isEmpty() && tail.startsWith(" WHERE")) {
            tail = " AND" + tail.substring(" WHERE".length());
        }
        sb.append(tail);
        if (having != null) sb.append(" HAVING ").append(having);
        for (int i = 0; i < orders.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i));
        }
        if (limit != null) sb.append(" LIMIT ").append(limit);
        return sb.toString();
    }

    /** JOIN table ON table.column = otherTable.otherColumn, plus ANDed conditions. */
    public static class JoinClause {
        private final StringBuilder on = new StringBuilder();
        private final String table;

        public JoinClause(String table, String column, String otherTable, String otherColumn) {
            this.table = table;
            on.append(column(table, column)).append(" = ").append(column(otherTable, otherColumn));
        }

        public JoinClause whereEquals(String table, String column, Object value) {
            on.append(" AND ").append(buildEqualsClause(table, column, value));
            return this;
        }

        public JoinClause where(String table, String column, Object value) {
            if (value instanceof Collection) return whereIn(table, column, (Collection<?>) value);
            return whereEquals(table, column, value);
        }

        public JoinClause onEquals(String table, String column, Object value) {
            return whereEquals(table, column, value);
        }

        public JoinClause addCondition(String table, String column, Object value) {
            return whereEquals(table, column, value);
        }

        public JoinClause andEquals(String table, String column, Object value) {
            return whereEquals(table, column, value);
        }

        public JoinClause andIn(String table, String column, Iterable<?> values) {
            return whereIn(table, column, values);
        }

        public JoinClause andOn(String table, String column, String otherTable, String otherColumn) {
            return onColumnsEqual(table, column, otherTable, otherColumn);
        }

        public JoinClause whereEqualsString(String table, String column, String value) {
            return whereEquals(table, column, value);
        }

        public JoinClause addStringCondition(String table, String column, String value) {
            return whereEquals(table, column, value);
        }

        public JoinClause whereIn(String table, String column, Iterable<?> values) {
            on.append(" AND ").append(buildInClause(table, column, values));
            return this;
        }

        public JoinClause onIn(String table, String column, Iterable<?> values) {
            return whereIn(table, column, values);
        }

        public JoinClause onColumnsEqual(String table, String column, String otherTable, String otherColumn) {
            on.append(" AND ").append(column(table, column)).append(" = ").append(column(otherTable, otherColumn));
            return this;
        }

        public JoinClause add(String table, String column, String otherTable, String otherColumn) {
            return onColumnsEqual(table, column, otherTable, otherColumn);
        }

        @Override
        public String toString() {
            return table + " ON " + on;
        }
    }

    /** A LIKE search over several columns, ORed. */
    public static class TextSearch {
        private final List<String> likes = new ArrayList<>();

        public static TextSearch create() {
            return new TextSearch();
        }

        public TextSearch addLike(String table, String column, String text) {
            likes.add(column(table, column) + " LIKE " + literal("%" + text + "%"));
            return this;
        }

        /**
         * Adds the search as one condition of the query whose builder is given (or appends it to
         * the builder when it belongs to no query). Returns the next argument index.
         */
        public int build(StringBuilder sb, int argumentIndex, boolean negate) {
            if (likes.isEmpty()) return argumentIndex;
            StringBuilder c = new StringBuilder(negate ? "NOT (" : "(");
            for (int i = 0; i < likes.size(); i++) {
                if (i > 0) c.append(" OR ");
                c.append(likes.get(i));
            }
            c.append(')');
            WeakReference<SqlQuery> ref = OWNERS.get(sb);
            SqlQuery owner = ref == null ? null : ref.get();
            if (owner != null) owner.conditions.add(c.toString());
            else sb.append(c);
            return argumentIndex;
        }
    }

    /**
     * One condition (its parts ANDed): appendTo writes it after WHERE, or after OR / AND when a
     * WHERE is open, in parentheses, and returns true (a WHERE is open).
     */
    public static class Condition {
        private final StringBuilder text = new StringBuilder();

        public static Condition create() {
            return new Condition();
        }

        private Condition and(String part) {
            if (text.length() > 0) text.append(" AND ");
            text.append(part);
            return this;
        }

        public Condition equals(String table, String column, Object value) {
            return and(buildEqualsClause(table, column, value));
        }

        public Condition in(String table, String column, Iterable<?> values) {
            return and(buildInClause(table, column, values));
        }

        /** column LIKE %text%. */
        public Condition like(String table, String column, String value) {
            return and(column(table, column) + " LIKE " + literal("%" + value + "%"));
        }

        public boolean appendTo(StringBuilder sb, boolean hasWhere, boolean or) {
            if (text.length() == 0) return hasWhere;
            sb.append(hasWhere ? (or ? " OR " : " AND ") : " WHERE ");
            sb.append('(').append(text).append(')');
            return true;
        }
    }
}
