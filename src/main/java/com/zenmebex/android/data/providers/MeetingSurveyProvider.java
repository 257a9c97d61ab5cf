/*
 * Serves meetings_surveys rows per gathering through a collection URI (code 1) and an id-suffixed
 * URI (code 2). With no extra hooks, notifications, inserts and queries all follow the base
 * provider. Unlike the event surveys provider, it adds no notification of other URIs.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class MeetingSurveyProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.MeetingSurveyProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    // Only the collection URI is built here, so item URIs must be formed by appending an id.
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/meetings_surveys");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "meetings_surveys";
  }
}
