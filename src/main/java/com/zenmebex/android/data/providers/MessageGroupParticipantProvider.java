/*
 * Serves message_groups_participants rows per gathering through collection (1) and single-row (2)
 * URIs, and sets the base insertOrReplace flag. It also names the table's columns for callers
 * building projections and selections.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class MessageGroupParticipantProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.MessageGroupParticipantProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/message_groups_participants", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/message_groups_participants/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/message_groups_participants");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    // Gathering 4 and id 11 give .../gatherings/4/message_groups_participants/11, which matches
    // code 2.
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "message_groups_participants";
  }

  @Override
  public boolean insertOrReplace() {
    return true;
  }

  /**
   * These names are unqualified, so in a join with another table holding the same column they can
   * be ambiguous. BaseColumns adds _ID ("_id") and _COUNT.
   */
  public interface Columns extends BaseColumns {
    String MESSAGE_GROUP_ID = "message_group_id";
    String PARTICIPANT_ID = "participant_id";
    String PARTICIPANT_KIND = "participant_kind";
    String POSITION = "position";
    String NAME = "name";
    String PHOTO_URL = "photo_url";
    String IS_CURRENT_USER = "is_current_user";
  }
}
