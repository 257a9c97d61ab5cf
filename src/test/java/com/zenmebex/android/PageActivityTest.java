/*
 * Robolectric tests of PageActivity, the screen that shows the stored HTML page of one feature in
 * gathering 12. Each test starts the activity through open, which passes the feature id as an
 * extra and waits until the main looper is idle. The tests then check the window title, the HTML
 * handed to the page_body WebView and a "Tracking" log line. The first test stores a page through
 * PageProvider before opening it. The second stores none and checks that the WebView keeps its
 * history when the activity is recreated.
 */
package com.zenmebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenmebex.android.activities.PageActivity;
import com.zenmebex.android.data.providers.PageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
  /**
   * setup() takes the activity through its lifecycle to resumed. Idling the main looper afterwards
   * lets any work the activity posted there run before the caller asserts on it.
   */
  private static ActivityController<PageActivity> open(long featureId) {
    ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("feature_id", featureId)).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private static WebView webView(PageActivity activity) {
    return activity.findViewById(R.id.page_body);
  }

  private static void assertTracked(String title, long featureId) {
    // The message must match exactly, for example "pages/show | Welcome |
    // /apps/2836/gatherings/12/pages/34" for feature 34.
    assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(log -> log.msg.equals(
        "pages/show | " + title + " | /apps/2836/gatherings/12/pages/" + featureId)));
  }

  @Test
  public void showsThePageOfItsFeature() {
    // Each row holds a feature id, the title expected for it and the body to store. The title is
    // never inserted, so the activity has to find it on its own. By the second pass, page 34 is
    // still stored next to page 35.
    for (Object[] page : new Object[][] { { 34L, "Welcome", "<h1>Hello</h1>" }, { 35L, "Venue", "<p>Hall B</p>" } }) {
      ContentValues values = new ContentValues();
      values.put("feature_id", (Long) page[0]);
      values.put("body", (String) page[2]);
      RuntimeEnvironment.getApplication().getContentResolver().insert(PageProvider.getContentUri(12), values);

      PageActivity activity = open((Long) page[0]).get();
      assertEquals(page[1], activity.getTitle().toString());
      // The stored body has to show up wrapped in body tags inside the data loaded with a base
      // URL, not as the whole document.
      assertTrue(shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data.contains("<body>" + page[2] + "</body>"));
      assertTracked((String) page[1], (Long) page[0]);
    }
  }

  @Test
  public void featureWithoutPageShowsNothingIsTrackedAndKeepsItsWebViewState() {
    // No page is inserted here, yet the title and the tracking line are still expected.
    ActivityController<PageActivity> controller = open(35);
    assertNull(shadowOf(webView(controller.get())).getLastLoadDataWithBaseURL());
    assertTracked("Venue", 35);

    // The history entry only survives recreate() if the activity saves the WebView state and
    // restores it into the new WebView.
    shadowOf(webView(controller.get())).pushEntryToHistory("https://example.org/agenda");
    controller.recreate();
    assertEquals("https://example.org/agenda", webView(controller.get()).getUrl());
  }
}
