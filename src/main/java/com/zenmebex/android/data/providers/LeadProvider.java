/*
 * Exposes the leads table through AbstractProvider. The static matcher maps gatherings/#/leads to
 * code 1, the whole table, and gatherings/#/leads/# to code 2, one row. getContentUri builds a
 * gathering's code 1 URI, such as .../gatherings/12/leads.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class LeadProvider extends AbstractProvider {
  public static String AUTHORITY = "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.LeadProvider";
  public static UriMatcher URI_MATCHER;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/leads", 1);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/leads/#", 2);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/leads");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "leads";
  }
}
