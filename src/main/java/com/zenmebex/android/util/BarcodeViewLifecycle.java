/*
 * Lifecycle observer that ties a BarcodeView's camera to its owner, resuming it on ON_RESUME and
 * pausing it on ON_PAUSE.
 */
package com.zenmebex.android.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.journeyapps.barcodescanner.BarcodeView;

/** Resumes and pauses the scanner with its owner. */
public class BarcodeViewLifecycle implements LifecycleEventObserver {
  private final BarcodeView barcodeView;

  public BarcodeViewLifecycle(BarcodeView barcodeView) {
    this.barcodeView = barcodeView;
  }

  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    // Other events, including ON_DESTROY, leave the scanner as it is.
    if (event == Lifecycle.Event.ON_RESUME) {
      barcodeView.resume();
    } else if (event == Lifecycle.Event.ON_PAUSE) {
      barcodeView.pause();
    }
  }
}
