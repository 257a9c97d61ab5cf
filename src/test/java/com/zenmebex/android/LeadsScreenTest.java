package com.zenmebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zenmebex.android.activities.LeadActivity;
import com.zenmebex.android.data.providers.LeadProvider;
import com.zenmebex.android.fragments.LeadListFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeadsScreenTest {
  private Application app;
  private FragmentActivity activity;
  private LeadListFragment fragment;
  private SlideAndDragListView list;

  @Before
  public void addLeads() {
    app = RuntimeEnvironment.getApplication();
    insert("A-1", "Ann Lee", "Acme", "CTO", "2026-03-01T10:00:00.000Z", null);
    insert("B-2", "Bo Chen", null, "Buyer", "2026-03-02T10:00:00.000Z", null);
    insert("C-3", "Cy Gone", "Old Co", "Ex", "2026-03-03T10:00:00.000Z", "2026-03-04T10:00:00.000Z");
  }

  static void insert(String code, String name, String organization, String jobTitle, String sortScannedAt, String removedAt) {
    ContentValues values = new ContentValues();
    values.put("lead_code", code);
    values.put("name", name);
    values.put("organization", organization);
    values.put("job_title", jobTitle);
    values.put("scanned_at", "Mar 1, 2026 4:00 AM CST");
    values.put("sort_scanned_at", sortScannedAt);
    values.put("removed_at", removedAt);
    RuntimeEnvironment.getApplication().getContentResolver().insert(LeadProvider.getContentUri(12), values);
  }

  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    do {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    } while (!condition.getAsBoolean());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Starts the app as Android does, from its launcher entry, and waits for the list. */
  private void start(int rows) throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
    activity = Robolectric.buildActivity(Class.forName(name).asSubclass(FragmentActivity.class), launcher).setup().get();
    waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
    fragment = (LeadListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    list = (SlideAndDragListView) fragment.getListView();
    waitFor(() -> list.getAdapter().getCount() == rows);
  }

  private String text(int row, int id) {
    TextView view = list.getAdapter().getView(row, null, list).findViewById(id);
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
  }

  private void scan(String code) {
    BarcodeCallback callback = ReflectionHelpers.getField(activity.findViewById(R.id.scanner), "callback");
    callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
  }

  static String lead(String code, String column) {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(LeadProvider.getContentUri(12),
        new String[] { column }, "lead_code = ?", new String[] { code }, null)) {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  private int pendingUploads() {
    return activity.getSystemService(JobScheduler.class).getAllPendingJobs().size();
  }

  @Test
  public void listsLeadsNewestFirstFromTheLauncher() throws Exception {
    start(2);
    for (int row = 0; row < 2; row++) {
      System.out.println("Row " + row + ": " + text(row, R.id.lead_name) + " | " + text(row, R.id.lead_organization) + " | "
          + text(row, R.id.lead_job_title) + " | " + text(row, R.id.lead_scanned_at));
    }
    assertEquals("Bo Chen", text(0, R.id.lead_name));
    assertEquals("", text(0, R.id.lead_organization));
    assertEquals("Scanned at Mar 1, 2026 4:00 AM CST", text(0, R.id.lead_scanned_at));
    assertEquals("Acme", text(1, R.id.lead_organization));
  }

  @Test
  public void scanAddsAPendingLeadOnceAndSchedulesAnUpload() throws Exception {
    start(2);
    scan("N-9");
    scan("N-9");
    waitFor(() -> list.getAdapter().getCount() == 3);
    assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    assertEquals("Pending", text(0, R.id.lead_name));
    assertTrue(text(0, R.id.lead_scanned_at).matches("Scanned at \\w{3} \\d+, \\d{4} \\d+:\\d\\d [AP]M C[SD]T"));
    assertNotNull(lead("N-9", "dirty_at"));
    assertEquals(1, pendingUploads());
    SystemClock.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, list.getAdapter().getCount());
  }

  @Test
  public void scanOfAListedCodeHighlightsItsRowForFiveSeconds() throws Exception {
    start(2);
    scan("A-1");
    assertEquals(Integer.valueOf(1), fragment.adapter.getSelectedPosition());
    int selection = 0xFFFFE082;
    assertEquals(selection, ((ColorDrawable) fragment.adapter.getView(1, null, list).getBackground()).getColor());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertNull(fragment.adapter.getSelectedPosition());
  }

  @Test
  public void rowClickOpensTheLead() throws Exception {
    start(2);
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("A-1", intent.getStringExtra("lead_code"));

    LeadActivity lead = Robolectric.buildActivity(LeadActivity.class, intent).setup().get();
    assertEquals("Ann Lee", ((TextView) lead.findViewById(R.id.lead_name)).getText().toString());
    assertEquals("CTO", ((TextView) lead.findViewById(R.id.lead_job_title)).getText().toString());
  }

  @Test
  public void swipeAndDeleteRemovesTheLead() throws Exception {
    start(2);
    assertEquals(0, fragment.onMenuItemClick(list, 0, 1, MenuItem.DIRECTION_RIGHT));
    View row = list.getChildAt(1);
    float y = row.getTop() + row.getHeight() / 2f;
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    shadowOf(Looper.getMainLooper()).idle();

    ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
    waitFor(() -> list.getAdapter().getCount() == 1);
    assertEquals("Bo Chen", text(0, R.id.lead_name));
    assertNotNull(lead("A-1", "removed_at"));
    assertNotNull(lead("A-1", "dirty_at"));
    waitFor(() -> pendingUploads() == 1);
  }
}
