/*
 * Holds the arguments of one provider query, so the table expression can be widened with joins
 * before SQLiteQueryBuilder runs it.
 */
package com.zenmebex.android.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

/** One query of a provider's table, which the provider may widen with joins before it runs. */
public class QueryExecution {
  /**
   * Not final because appendJoin extends it: "leads" after appendJoin("events", "events._id =
   * leads.event_id") reads "leads JOIN events ON events._id = leads.event_id".
   */
  private String tables;
  private final String[] projection;
  private final String selection;
  private final String[] selectionArgs;
  private final String sortOrder;

  public QueryExecution(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    this.tables = table;
    this.projection = projection;
    this.selection = selection;
    this.selectionArgs = selectionArgs;
    this.sortOrder = sortOrder;
  }

  public void appendJoin(String table, String condition) {
    tables += " JOIN " + table + " ON " + condition;
  }

  public Cursor execute(SQLiteDatabase database) {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(tables);
    // Joins must be appended before this call; grouping and having are left empty.
    return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
  }
}
