/*
 * Serves the events_tracks table for one gathering through a single collection URI. Only code 1 is
 * registered, so a URI with an id appended does not match. Changes are also announced on the
 * EventProvider URI of the same gathering.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class EventTrackProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.EventTrackProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_tracks", 1);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_tracks");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "events_tracks";
  }

  @Override
  void notifyChange(int match, Uri uri) {
    super.notifyChange(match, uri);
    // After the base notification, the gathering id parsed from the changed URI selects which
    // events URI is notified.
    getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
  }
}
