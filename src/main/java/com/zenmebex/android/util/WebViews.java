package com.zenmebex.android.util;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViews {
  public static void setupWebView(Activity activity, WebView webView) {
    // Links open in the same view rather than leaving the app.
    webView.setWebViewClient(new WebViewClient());
  }

  /** Wraps an HTML fragment, such as a page body, in a document and shows it. */
  public static void displayFragment(Activity activity, WebView webView, String html) {
    String document = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + html + "</body></html>";
    webView.loadDataWithBaseURL(null, document, "text/html", "utf-8", null);
  }
}
