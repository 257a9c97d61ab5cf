/*
 * Serves the tracks table per gathering through collection (1) and single-row (2) URIs, and
 * defines table-qualified column names.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.TrackProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    // Only the collection URI is built here; an id-suffixed URI matching code 2 has to be formed
    // by the caller.
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "tracks";
  }

  public interface Columns extends BaseColumns {
    /**
     * Hides BaseColumns._ID with a qualified name, so selecting or sorting by it stays unambiguous
     * when tracks is joined with tables that also have _id. The other names are qualified for the
     * same reason.
     */
    String _ID = "tracks._id";

    String TRACK_ID = "tracks.track_id";
    String NAME = "tracks.name";
    String COLOR = "tracks.color";
    String POSITION = "tracks.position";
  }
}
