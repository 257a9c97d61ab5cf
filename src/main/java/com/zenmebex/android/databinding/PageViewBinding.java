/*
 * Inflates page_view, whose root view is itself the WebView.
 */
package com.zenmebex.android.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import com.zenmebex.android.R;

/** The view binding of layout page_view, written by hand. */
public final class PageViewBinding {
  private final WebView rootView;

  public final WebView pageBody;

  private PageViewBinding(WebView rootView, WebView pageBody) {
    this.rootView = rootView;
    this.pageBody = pageBody;
  }

  public WebView getRoot() {
    return rootView;
  }

  public static PageViewBinding inflate(LayoutInflater inflater) {
    WebView root = (WebView) inflater.inflate(R.layout.page_view, null, false);
    // Both fields hold the same view. With no parent, the root gets no layout params until it is
    // added somewhere.
    return new PageViewBinding(root, root);
  }
}
