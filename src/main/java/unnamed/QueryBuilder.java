package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a simple builder which composes SELECT queries. It provides a straightforward API to construct
 * queries and pass them to standard Android APIs.
 *
 */
public class QueryBuilder {

    public String tableName;
    /**
     * Each where() condition is wrapped in parentheses and joined with AND, e.g. where("a=?",
     * "1").where("b=? OR c=?", "2", "3") gives "(a=?) AND (b=? OR c=?)" with args ["1", "2", "3"].
     */
    public StringBuilder whereClause = new StringBuilder();
    public HashMap<String, String> columnAliases = new HashMap<>();
    /**
     * Arguments accumulate in call order and bind to the ? placeholders by position.
     */
    public ArrayList<String> whereArgs = new ArrayList<>();

    public final void checkTable() {
        if (this.tableName == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * Deletes rows specified by this query using provided database.
     *
     * @param database The database to use to perform the delete against.
     * @return The number of rows deleted.
     * @throws IllegalStateException If at least table is not specified
     * @throws SQLException          If DELETE statement is invalid or an error occurs
     */
    public int delete(SQLiteDatabase database) {
        checkTable();
        String table = this.tableName;
        // With no where() calls the selection is empty, which SQLiteDatabase treats as no WHERE
        // clause, so every row of the table is deleted.
        String whereClause = getSelection();
        String whereArgs[] = getSelectionArgs();

        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * @return Builds WHERE clause, based on added where conditions
     */
    public final String getSelection() {
        return whereClause.toString();
    }

    /**
     * @return Array of String-typed arguments to place in place of all ? -
     * style placeholders in a WHERE clause
     */
    public String[] getSelectionArgs() {
        // An empty list yields a zero-length array, not null.
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    /**
     * Rewrites the caller's array in place; names without an entry in columnAliases are kept.
     */
    public final void replaceAliases(String[] projection) {
        for (int i = 0; i < projection.length; i++) {
            String alias = columnAliases.get(projection[i]);

            if (alias != null) {
                projection[i] = alias;
            }
        }
    }

    /**
     * Query the execution
     *
     * @param database  database to query against
     * @param cols      A list of the columns to return from the query. Passing null will
     *                  return all columns of data within the database.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause
     *                  (excluding the ORDER BY itself). Passing null will use the
     *                  default sort order, which may be unordered.
     * @return A Cursor object, which is positioned before the first entry
     * @throws IllegalStateException If at least table is not specified
     * @throws SQLException          If SELECT statement is invalid or an error occurs
     */
    public Cursor query(SQLiteDatabase database, String[] cols, String sortOrder) {
        // Passes no GROUP BY, HAVING or LIMIT.
        return query(database, cols, null, null, sortOrder, null);
    }

    /**
     * Query the execution
     *
     * @param database   database to query against
     * @param cols       A list of the columns to return from the query. Passing null will
     *                   return all columns of data within the database.
     * @param groupBy    A filter declaring how to group rows, formatted as an SQL GROUP BY
     *                   clause (excluding the GROUP BY itself). Passing null will cause
     *                   the rows to not be grouped.
     * @param orderBy    A filter declaring which row groups to include, formatted as an
     *                   SQL HAVING clause (excluding the HAVING itself).
     * @param sortOrder  How to order the rows, formatted as an SQL ORDER BY clause
     *                   (excluding the ORDER BY itself). Passing null will use the
     *                   default sort order, which may be unordered.
     * @param currentPos Limits the number of returned rows, formatted as an SQL LIMIT clause
     * @return A Cursor object, which is positioned before the first entry
     * @throws IllegalStateException If at least table is not specified
     * @throws SQLException          If SELECT statement is invalid or an error occurs
     */
    public Cursor query(SQLiteDatabase database, String[] cols, String groupBy, String orderBy, String sortOrder, String currentPos) {
        checkTable();

        // A null projection means all columns, so there is nothing to map.
        if (cols != null) {
            replaceAliases(cols);
        }

        String selection = getSelection();
        String selectionArgs[] = getSelectionArgs();

        return database.query(tableName, cols, selection, selectionArgs, groupBy, orderBy, sortOrder, currentPos);
    }

    /**
     * Set's query table name
     *
     * @param tableName table name
     * @return A QueryBuilder instance
     */
    public QueryBuilder table(String tableName) {
        // Replaces any earlier table; conditions already added are kept.
        this.tableName = tableName;
        return this;
    }

    /**
     * update rows specified by this query using provided database.
     *
     * @param database The database to use to perform the update against.
     * @param values   values
     * @return The number of rows updated.
     * @throws IllegalStateException If at least table is not specified
     * @throws SQLException          If UPDATE statement is invalid or an error occurs
     */
    public int update(SQLiteDatabase database, ContentValues values) {
        checkTable();
        return database.update(tableName, values, getSelection(), getSelectionArgs());
    }


    /**
     * Adds WHERE expression to the query
     *
     * @param expression WHERE expression containing conditions
     * @param args       Explicitly supplied args
     * @return A QueryBuilder instance
     */
    public QueryBuilder where(String expression, String... args) {
        // A null or empty expression is ignored together with its args, so the placeholder count
        // stays in step.
        if (TextUtils.isEmpty(expression)) {
            return this;
        }

        if (whereClause.length() > 0) {
            whereClause.append(" AND ");
        }

        whereClause.append("(").append(expression).append(")");

        // An explicit null varargs array adds nothing; null elements inside the array are added as
        // they are.
        if (args != null) {
            for (String arg : args) {
                whereArgs.add(arg);
            }
        }

        return this;
    }

}
