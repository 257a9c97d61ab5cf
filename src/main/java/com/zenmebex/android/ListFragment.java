/*
 * Base list screen: when attached it caches the active gathering and its design for subclasses. It
 * also gives out loader ids, counting from 0 in each instance, for use with its own LoaderManager.
 */
package com.zenmebex.android;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.zenmebex.android.data.configuration.Gathering;

/** A list screen of the active gathering. */
public class ListFragment extends androidx.fragment.app.ListFragment {
  protected Gathering gathering;
  protected Gathering.Design gatheringDesign;
  private int loaderCount;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // onAttach runs before onCreate, so subclasses can use both fields while creating their views.
    gathering = Gathering.getActive(context);
    gatheringDesign = gathering.getDesign();
  }

  protected LoaderManager getLoaderManagerInstance() {
    return LoaderManager.getInstance(this);
  }

  protected int generateLoaderId() {
    return loaderCount++;
  }
}
