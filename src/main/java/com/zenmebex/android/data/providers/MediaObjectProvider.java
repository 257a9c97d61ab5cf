/*
 * Serves media_objects rows for each gathering through collection (1) and single-row (2) URIs, and
 * sets the base provider's insertOrReplace flag.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class MediaObjectProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.MediaObjectProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    // Appends the row id as a final numeric segment; gathering 2 and id 9 give
    // .../gatherings/2/media_objects/9.
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "media_objects";
  }

  @Override
  boolean insertOrReplace() {
    // Returning true switches on whatever insert handling the base provider keys on this flag.
    return true;
  }
}
