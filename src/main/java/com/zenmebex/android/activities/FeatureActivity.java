package com.zenmebex.android.activities;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.zenmebex.android.data.configuration.Gathering;

/** A screen of one feature of the active gathering. */
public abstract class FeatureActivity extends FragmentActivity {
  protected long featureId;
  protected final String featureType;
  private int loaderCount;

  public FeatureActivity(long featureId, String featureType, boolean flag) {
    this.featureId = featureId;
    this.featureType = featureType;
  }

  public Gathering getActiveGathering() {
    return Gathering.getActive(this);
  }

  public Gathering.Feature getFeature() {
    return getActiveGathering().getFeature(featureId);
  }

  protected LoaderManager getLoaderManagerInstance() {
    return LoaderManager.getInstance(this);
  }

  /** Loader ids count from 0 in each instance, so a recreated screen finds its loaders again. */
  protected int generateLoaderId() {
    return loaderCount++;
  }

  abstract String getTrackingScreen();

  abstract String getTrackingTitle();

  abstract String getTrackingPath();

  /** Analytics stand-in: logs each view under the tag "Tracking". */
  protected void trackView() {
    Log.i("Tracking", getTrackingScreen() + " | " + getTrackingTitle() + " | " + getTrackingPath());
  }
}
