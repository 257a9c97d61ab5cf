/*
 * Shows one page of a feature as HTML in a WebView. The feature id comes from the constructor or
 * the launching intent. A CursorLoader queries PageProvider for the active gathering's page row
 * with that feature id. When the load finishes, the body column is rendered and the view is
 * tracked. Across recreation, the WebView keeps its own state through the save and restore hooks.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.data.providers.PageProvider;
import com.zenmebex.android.databinding.PageViewBinding;
import com.zenmebex.android.util.WebViews;

import java.util.Locale;

public class PageActivity extends FeatureActivity implements LoaderManager.LoaderCallbacks<Cursor> {
  private PageViewBinding binding;

  public PageActivity() {
    super(0L, "pages", false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The constructor always passes 0, so the id is read from the "feature_id" extra; a missing
    // extra leaves it 0. It is set before super.onCreate, so that step and getFeature below
    // already see it.
    if (featureId == 0L) {
      featureId = getIntent().getLongExtra("feature_id", 0L);
    }
    super.onCreate(savedInstanceState);

    binding = PageViewBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    setTitle(getFeature().getLabel());
    WebViews.setupWebView(this, binding.pageBody);

    // The extras are handed over as loader args, but onCreateLoader builds its query from
    // featureId and never reads them.
    getLoaderManagerInstance().initLoader(generateLoaderId(), getIntent().getExtras(), this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    binding.pageBody.saveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    binding.pageBody.restoreState(savedInstanceState);
  }

  @Override
  String getTrackingScreen() {
    return String.format("%s/show", featureType);
  }

  @Override
  String getTrackingTitle() {
    return String.format("%s", getTitle());
  }

  @Override
  String getTrackingPath() {
    // Locale.US keeps the digits ASCII; with gathering 7 and feature 12 this gives
    // "/apps/2836/gatherings/7/pages/12".
    return String.format(Locale.US, "/apps/%d/gatherings/%d/pages/%d", 2836, getActiveGathering().getId(), featureId);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String[] projection = new String[] { "_id", "body" };
    // Selects rows whose feature_id equals featureId (bound as text) within the active gathering's
    // pages URI; the projection order makes column 1 the body.
    return new CursorLoader(this, PageProvider.getContentUri(getActiveGathering().getId()), projection, "feature_id = ?", new String[] { String.valueOf(featureId) }, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // With no row the WebView stays empty, yet trackView still runs.
    if (cursor.moveToFirst()) {
      WebViews.displayFragment(this, binding.pageBody, cursor.getString(1));
    }

    trackView();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) { }
}
