/*
 * Exposes the events_surveys table per gathering through content URIs, matching a collection path
 * (code 1) and a single-row path with a numeric id (code 2). Whenever notifyChange runs, the
 * EventProvider URI for the same gathering is notified too.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class EventSurveyProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.EventSurveyProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_surveys");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "events_surveys";
  }

  @Override
  void notifyChange(int match, Uri uri) {
    super.notifyChange(match, uri);
    // The gathering id taken from the changed URI picks the events URI, so observers of that
    // gathering's events list reload as well.
    getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
  }
}
