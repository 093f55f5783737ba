/*
 * Collects a table name and AND-joined selection fragments with their positional arguments, then
 * hands them to SQLiteDatabase for delete, query or update. setTable must be called before
 * executing, or checkTable throws IllegalStateException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlQueryBuilder {
    public String tableName;

    public StringBuilder whereClause = new StringBuilder();
    public HashMap<String, String> columnAliases = new HashMap<String, String>();
    public ArrayList<String> whereArgs = new ArrayList<>();
    public SqlQueryBuilder setTable(String table) {
        this.tableName = table;
        return this;
    }

    public SqlQueryBuilder where(String selection, String... selectionArgs) {
        // Empty or null selections are ignored, together with any arguments passed with them.
        if (TextUtils.isEmpty(selection)) return this;

        if (whereClause.length() > 0) {
            whereClause.append(" AND ");
        }

        // Parentheses keep each fragment grouped: where("a=? OR b=?", "1", "2") followed by
        // where("c=?", "3") gives "(a=? OR b=?) AND (c=?)" with arguments 1, 2, 3.
        whereClause.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (String selectionArg : selectionArgs)
                whereArgs.add(selectionArg);
        }

        return this;
    }

    public final void checkTable() {
        if (this.tableName == null)
            throw new IllegalStateException("Table not specified");
    }

    public int delete(SQLiteDatabase db) {
        checkTable();
        // With no where() calls the clause is empty, so every row of the table is deleted.
        return db.delete(tableName, getWhereClause(), getWhereArgs());
    }

    public final String getWhereClause() {
        return whereClause.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    /**
     * Rewrites the caller's projection array in place, swapping each name that has an entry in
     * columnAliases.
     */
    public final void applyAliases(String[] rawProjection) {
        for (int i = 0; i < rawProjection.length; i++) {
            String supposedAlias = columnAliases.get(rawProjection[i]);
            if (supposedAlias != null)
                rawProjection[i] = supposedAlias;
        }
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String sortOrder) {
        return queryWithOptions(db, projection, null, null, sortOrder, null);
    }

    public Cursor queryWithOptions(SQLiteDatabase db, String[] projection, String groupBy, String having, String sortOrder, String limit) {
        checkTable();

        if (projection != null){
            applyAliases(projection);
        }

        return db.query(tableName, projection, getWhereClause(), getWhereArgs(), groupBy, having, sortOrder, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        checkTable();
        // Same rule as delete: an empty clause updates all rows.
        return db.update(tableName, values, getWhereClause(), getWhereArgs());
    }
}
