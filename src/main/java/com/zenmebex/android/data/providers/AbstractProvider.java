/*
 * Serves one table per subclass, from a database file per gathering. Each query, insert, update
 * and delete matches the URI with the subclass's UriMatcher and rejects anything else; for code 2,
 * the row id from the last path segment is ANDed onto the caller's selection. Queries go through a
 * QueryExecution that prepareQuery may widen before it runs on the gathering's cached database.
 * The resulting cursor watches the URI that inserts, updates and deletes then notify. Subclasses
 * supply the matcher and table name, and may override prepareQuery, insertOrReplace and
 * notifyChange.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A provider over one table of a gathering's own database, addressed
 * content://AUTHORITY/gatherings/&lt;id&gt;/&lt;table&gt;: code 1 is the table, code 2 one row by _id.
 */
public abstract class AbstractProvider extends ContentProvider {
  /**
   * Keeps one open database per gathering id for the provider's lifetime.
   */
  private final Map<Long, SQLiteDatabase> databases = new HashMap<>();

  abstract UriMatcher getUriMatcher();

  abstract String getPrimaryTableName();

  @Override
  public boolean onCreate() {
    return true;
  }

  ContentResolver getContentResolver() {
    return getContext().getContentResolver();
  }

  static long getGatheringId(Uri uri) {
    return Long.parseLong(uri.getPathSegments().get(1));
  }

  /** The gathering's database, made from assets/schema.sql when it is new. */
  synchronized SQLiteDatabase getDatabase(long gatheringId) {
    // synchronized, so two threads never open and set up the same file at once.
    SQLiteDatabase database = databases.get(gatheringId);
    if (database == null) {
      database = getContext().openOrCreateDatabase("gathering_" + gatheringId + ".db", Context.MODE_PRIVATE, null);
      // Version 0 marks a newly created file. The schema runs once, and setVersion(1) keeps later
      // opens from running it again.
      if (database.getVersion() == 0) {
        try (InputStream in = getContext().getAssets().open("schema.sql")) {
          // Statements are split at each semicolon, and blank pieces, such as the text after the
          // last semicolon, are skipped.
          for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
            if (!statement.isBlank()) {
              database.execSQL(statement);
            }
          }
        } catch (IOException e) {
          throw new IllegalStateException("Unreadable database schema", e);
        }
        database.setVersion(1);
      }
      // Cached only after the schema has run, so a schema failure leaves nothing cached.
      databases.put(gatheringId, database);
    }
    return database;
  }

  private int match(Uri uri) {
    int match = getUriMatcher().match(uri);
    // Unknown URIs fail before any database is opened.
    if (match == UriMatcher.NO_MATCH) {
      throw new IllegalArgumentException("Unknown URI: " + uri);
    }
    return match;
  }

  private String rowSelection(int match, String selection) {
    // Code 2 ANDs the row id onto the caller's selection, so "name = ?" becomes "(name = ?) AND
    // (leads._id = ?)". The table name qualifies _id so it stays unambiguous once prepareQuery
    // adds joins.
    return match == 2 ? DatabaseUtils.concatenateWhere(selection, getPrimaryTableName() + "._id = ?") : selection;
  }

  private static String[] rowSelectionArgs(int match, Uri uri, String[] selectionArgs) {
    // The row id is appended last, matching the ? that was added last: args ["Ann"] on .../leads/5
    // become ["Ann", "5"].
    return match == 2 ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int match = match(uri);
    QueryExecution qe = new QueryExecution(getPrimaryTableName(), projection, rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs), sortOrder);
    // Hook where subclasses append joins before the query runs; the base class adds none.
    prepareQuery(qe);
    Cursor cursor = qe.execute(getDatabase(getGatheringId(uri)));
    // The cursor watches the request URI, so a later notifyChange on that URI lets loaders reload.
    cursor.setNotificationUri(getContentResolver(), uri);
    return cursor;
  }

  void prepareQuery(QueryExecution qe) { }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    int match = match(uri);
    long id = insert(match, uri, values);
    // Notifies the URI the caller passed, which a cursor opened on that same URI observes.
    notifyChange(match, uri);
    return ContentUris.withAppendedId(uri, id);
  }

  long insert(int match, Uri uri, ContentValues values) {
    if (match != 1) {
      throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
    }
    SQLiteDatabase database = getDatabase(getGatheringId(uri));
    // When insertOrReplace returns true, SQLite REPLACE is used, which deletes any row that
    // conflicts on a unique key before inserting.
    return insertOrReplace() ? database.replace(getPrimaryTableName(), null, values) : database.insert(getPrimaryTableName(), null, values);
  }

  boolean insertOrReplace() {
    return false;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int match = match(uri);
    int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values, rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs));
    notifyChange(match, uri);
    return count;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int match = match(uri);
    int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(), rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs));
    notifyChange(match, uri);
    return count;
  }

  void notifyChange(int match, Uri uri) {
    // With a null observer, every registered observer of the URI is told.
    getContentResolver().notifyChange(uri, null);
  }

  /** Leaves out the rows that wait for upload. */
  String addDirtyAtCondition(String selection) {
    return DatabaseUtils.concatenateWhere(selection, "dirty_at IS NULL");
  }

  @Override
  public String getType(Uri uri) {
    // No MIME type is reported for any URI.
    return null;
  }
}
