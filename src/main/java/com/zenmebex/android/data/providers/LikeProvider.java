/*
 * Serves the likes table per gathering with collection (1) and single-row (2) URIs. Inserts are
 * accepted only on the collection URI and use SQLite replace. Deletes pass their selection through
 * addDirtyAtCondition before the base delete.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

public class LikeProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.LikeProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/likes");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    // With gathering 3 and id 42 this gives .../gatherings/3/likes/42, which matches code 2.
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "likes";
  }

  @Override
  long insert(int match, Uri uri, ContentValues values) {
    switch (match) {
      case 1:
        // replace removes any row that conflicts on a unique constraint and inserts the new one,
        // returning its row id, or -1 on error.
        return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
      default:
        // Item URIs and unmatched URIs both land here.
        throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
    }
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // The caller's selection is rewritten by addDirtyAtCondition before deleting, while
    // selectionArgs are passed as given.
    return super.delete(uri, addDirtyAtCondition(selection), selectionArgs);
  }
}
