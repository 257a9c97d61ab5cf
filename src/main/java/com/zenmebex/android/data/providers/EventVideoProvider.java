/*
 * Serves events_videos rows per gathering through one collection URI and widens each query by
 * joining the videos table.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

public class EventVideoProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.EventVideoProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_videos", 1);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_videos");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "events_videos";
  }

  @Override
  void prepareQuery(QueryExecution qe) {
    super.prepareQuery(qe);
    // Runs after the base preparation so the join is added to the query it set up. Each
    // events_videos row is paired with the videos row whose _id equals its video_id, making video
    // columns selectable.
    qe.appendJoin("videos", "events_videos.video_id = videos._id");
  }
}
