/*
 * Serves social_objects rows per gathering through collection and single-row URIs and sets the
 * insertOrReplace flag. It also offers two projection fragments that both yield a column named
 * liked.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class SocialObjectProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.SocialObjectProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "social_objects";
  }

  @Override
  boolean insertOrReplace() {
    return true;
  }

  public interface Columns extends BaseColumns {
    /**
     * This correlated subquery sets liked to the entity_id of one live like (removed_at NULL) with
     * the same _id and kind, or NULL when none exists. It refers to social_objects, so it fits
     * only queries where that table is in scope.
     */
    String LIKED = "(SELECT entity_id FROM likes WHERE likes.removed_at IS NULL AND likes.entity_id = social_objects._id AND likes.kind = social_objects.kind LIMIT 1) AS liked";
    /**
     * Same alias with a constant 0, for projections that skip the likes lookup.
     */
    String NOT_LIKED = "0 AS liked";
  }
}
