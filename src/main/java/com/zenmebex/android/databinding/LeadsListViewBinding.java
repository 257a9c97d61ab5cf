/*
 * Inflates the leads_list_view layout and keeps typed references to its list and barcode scanner,
 * so callers need no findViewById.
 */
package com.zenmebex.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.journeyapps.barcodescanner.BarcodeView;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zenmebex.android.R;

/** The view binding of layout leads_list_view, written by hand. */
public final class LeadsListViewBinding {
  private final LinearLayout rootView;

  public final SlideAndDragListView list;

  public final BarcodeView scanner;

  private LeadsListViewBinding(LinearLayout rootView, SlideAndDragListView list, BarcodeView scanner) {
    this.rootView = rootView;
    this.list = list;
    this.scanner = scanner;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LeadsListViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets the parent's layout params;
    // attachToParent then adds it by hand.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.leads_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The list carries android.R.id.list, the id a ListFragment looks up to find its list.
    return new LeadsListViewBinding(root, root.findViewById(android.R.id.list), root.findViewById(R.id.scanner));
  }
}
