/*
 * Robolectric tests of the leads screen, started through its launcher entry with three leads
 * seeded into gathering 12's lead table. Helpers read the rendered rows, feed codes to the
 * scanner's callback, swipe to delete, read columns straight from LeadProvider and run
 * UploadService as the scheduler would. The tests check the order and content of rows, scanning
 * and its highlight, opening a lead, deleting one, and uploading dirty leads to a local
 * LeadServer.
 */
package com.zenmebex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.*;
import com.journeyapps.barcodescanner.*;
import com.yydcdut.sdlv.*;
import com.zenmebex.android.activities.LeadActivity;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.LeadProvider;
import com.zenmebex.android.fragments.LeadListFragment;
import com.zenmebex.android.util.UploadService;

import java.net.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import server.LeadServer;

@RunWith(RobolectricTestRunner.class)
public class LeadsScreenTest {
  private FragmentActivity activity;
  private LeadListFragment fragment;
  private SlideAndDragListView list;

  /**
   * Advances the paused main looper in 10 ms steps until the condition holds, failing after 10 s
   * of wall time. It then idles 100 ms more so that work posted by the change can settle.
   */
  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    do {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    } while (!condition.getAsBoolean());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Adds three leads, one of them removed, and starts the app as Android does, from its launcher entry. */
  private void start() throws Exception {
    // C-3 has removed_at set, so only A-1 and B-2 are expected in the list; B-2 has no
    // organization.
    String[][] leads = { { "A-1", "Ann Lee", "Acme", "2026-03-01", null }, { "B-2", "Bo Chen", null, "2026-03-02", null },
        { "C-3", "Cy Gone", "Old Co", "2026-03-03", "2026-03-04" } };
    String[] columns = { "lead_code", "name", "organization", "sort_scanned_at", "removed_at" };
    for (String[] lead : leads) {
      ContentValues values = new ContentValues();
      for (int i = 0; i < columns.length; i++) {
        values.put(columns[i], lead[i]);
      }
      values.put("job_title", "CTO");
      values.put("scanned_at", "Mar 1, 2026 4:00 AM CST");
      // Inserted for gathering 12, which the tests expect the bundled settings to give as the
      // active id.
      RuntimeEnvironment.getApplication().getContentResolver().insert(LeadProvider.getContentUri(12), values);
    }
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zenmebex.android");
    // Resolves the launcher activity rather than naming a class, so the test also checks the
    // launcher entry.
    String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
    activity = Robolectric.buildActivity(Class.forName(name).asSubclass(FragmentActivity.class), launcher).setup().get();
    waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
    fragment = (LeadListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    list = (SlideAndDragListView) fragment.getListView();
    // Two rows are expected, because the removed lead is left out.
    waitFor(() -> list.getAdapter().getCount() == 2);
  }

  /** The row's name, organization, job title and scanned-at text as the list shows them, "-" for a hidden one. */
  private String row(int position) {
    // Builds a fresh row view from the adapter rather than reading a child, so rows that are off
    // screen can be read too.
    View row = list.getAdapter().getView(position, null, list);
    StringBuilder texts = new StringBuilder();
    for (int id : new int[] { R.id.lead_name, R.id.lead_organization, R.id.lead_job_title, R.id.lead_scanned_at }) {
      TextView view = row.findViewById(id);
      // The result looks like "Bo Chen | - | CTO | Scanned at ...": a hidden view shows as "-",
      // and no separator follows the last field.
      texts.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append(id == R.id.lead_scanned_at ? "" : " | ");
    }
    return texts.toString();
  }

  private void scan(String code) {
    // Reads the BarcodeView's private callback field and calls it directly, as a decoded QR code
    // would, without a camera.
    BarcodeCallback callback = ReflectionHelpers.getField(activity.findViewById(R.id.scanner), "callback");
    callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
  }

  static String lead(String code, String column) {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(LeadProvider.getContentUri(12),
        new String[] { column }, "lead_code = ?", new String[] { code }, null)) {
      // Returns null when no row has the code.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  private int pendingUploads() {
    // Counts jobs waiting in the scheduler; a scheduled upload shows up as one pending job.
    return activity.getSystemService(JobScheduler.class).getAllPendingJobs().size();
  }

  @Test
  public void listsLeadsNewestFirstFromTheLauncher() throws Exception {
    start();
    System.out.println(row(0) + "\n" + row(1));
    // B-2 comes first because its sort_scanned_at is later.
    assertEquals("Bo Chen | - | CTO | Scanned at Mar 1, 2026 4:00 AM CST", row(0));
    assertEquals("Ann Lee | Acme | CTO | Scanned at Mar 1, 2026 4:00 AM CST", row(1));
  }

  @Test
  public void scanAddsAPendingLeadOnceAndSchedulesAnUpload() throws Exception {
    start();
    scan("N-9");
    // A second scan of the same code must not add a row.
    scan("N-9");
    waitFor(() -> list.getAdapter().getCount() == 3);
    // A scan is expected to vibrate for 200 ms.
    assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    // A new lead shows "Pending" as its name, hides organization and job title, and its scan time
    // carries a CST or CDT zone.
    assertTrue(row(0), row(0).matches("Pending \\| - \\| - \\| Scanned at \\w{3} \\d+, \\d{4} \\d+:\\d\\d [AP]M C[SD]T"));
    assertNotNull(lead("N-9", "dirty_at"));
    waitFor(() -> pendingUploads() == 1);
    // After 300 ms more, the count must still be 3, so a late duplicate insert would be caught.
    SystemClock.sleep(300);
    waitFor(() -> list.getAdapter().getCount() == 3);
    // Any uncaught exception on this thread fails the test.
    Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> fail(e.toString()));
    BarcodeView scanner = activity.findViewById(R.id.scanner);
    scan("N-8");
    // Detaches and reattaches the fragment while the N-8 scan is handled; afterwards the earlier
    // scanner must hold no camera.
    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    assertNull(scanner.getCameraInstance());
  }

  @Test
  public void scanOfAListedCodeHighlightsItsRowForFiveSeconds() throws Exception {
    start();
    scan("A-1");
    // A listed code selects that row instead of adding one; A-1 is at position 1.
    assertEquals(Integer.valueOf(1), fragment.adapter.getSelectedPosition());
    View row = fragment.adapter.getView(1, null, list);
    // While the row is selected, its background is 0xFFFFE082.
    assertEquals(0xFFFFE082, ((ColorDrawable) row.getBackground()).getColor());
    // After five seconds the selection clears, and the reused row view turns back to 0xFFFFFFFF.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertNull(fragment.adapter.getSelectedPosition());
    assertEquals(0xFFFFFFFF, ((ColorDrawable) fragment.adapter.getView(1, row, list).getBackground()).getColor());
  }

  @Test
  public void rowClickOpensTheLead() throws Exception {
    start();
    // Position 1 is A-1, so the click must start an activity with A-1 as the lead_code extra.
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals("A-1", intent.getStringExtra("lead_code"));
    // Starts LeadActivity with that intent to check that it shows the same lead.
    LeadActivity lead = Robolectric.buildActivity(LeadActivity.class, intent).setup().get();
    assertEquals("Ann Lee", ((TextView) lead.findViewById(R.id.lead_name)).getText().toString());
  }

  /** Swipes the row to the left and taps its first button, Delete. */
  private void delete(int position) {
    // Scrolls the row into view; child indices count from the first visible position.
    list.setSelection(position);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    View view = list.getChildAt(position - list.getFirstVisiblePosition());
    float y = view.getTop() + view.getHeight() / 2f;
    // A press 10 px from the right edge, lifted 10 px from the left edge 50 ms later, reads as a
    // swipe to the left.
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    ((ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition())).getChildAt(1).performClick();
  }

  @Test
  public void swipeAndDeleteRemovesTheLead() throws Exception {
    start();
    // A click on a right-side menu item is expected to return 0.
    assertEquals(0, fragment.onMenuItemClick(list, 0, 1, MenuItem.DIRECTION_RIGHT));
    delete(1);
    // Only B-2 remains listed, while A-1 is kept with removed_at and dirty_at set for upload.
    waitFor(() -> list.getAdapter().getCount() == 1);
    assertTrue(row(0).startsWith("Bo Chen"));
    assertNotNull(lead("A-1", "removed_at"));
    assertNotNull(lead("A-1", "dirty_at"));
    waitFor(() -> pendingUploads() == 1);
  }

  /** Runs the scheduled upload as JobScheduler would; true when nothing is left to send. */
  private static boolean upload() {
    UploadService service = Robolectric.setupService(UploadService.class);
    service.onStartJob(null);
    // The job finishes on its own thread, so waitFor idles until it reports.
    waitFor(() -> shadowOf(service).getIsJobFinished());
    return !shadowOf(service).getIsRescheduleNeeded();
  }

  @Test
  public void uploadSendsTheDirtyLeadsAndKeepsWhatFails() throws Exception {
    start();
    scan("U-1");
    waitFor(() -> list.getAdapter().getCount() == 3);
    scan("U-2");
    waitFor(() -> list.getAdapter().getCount() == 4);
    // Position 0 is U-2, the newest lead.
    delete(0);
    waitFor(() -> lead("U-2", "removed_at") != null);
    // With no server listening yet, the posts fail and the leads stay dirty.
    assertFalse(upload());
    assertNotNull(lead("U-1", "dirty_at"));

    String server = Gathering.getActive(activity).getServer();
    // A LeadServer on the port of the configured server address takes the uploads.
    LeadServer leadServer = new LeadServer(URI.create(server).getPort());
    try {
      assertTrue(upload());
      assertNull(lead("U-1", "dirty_at"));
      assertNull(lead("U-2", "dirty_at"));
      // Reads back what the server stored for gathering 12.
      String leads = new String(new URL(server + "/gatherings/12/leads").openStream().readAllBytes());
      // Each timestamp is 24 characters starting with 2, the length of the server format. U-1 is
      // not removed, and U-2 is.
      assertTrue(leads, leads.matches("\\[\\{\"lead_code\":\"U-1\",\"scanned_at\":\"2.{23}\",\"removed_at\":null},"
          + "\\{\"lead_code\":\"U-2\",\"scanned_at\":\"2.{23}\",\"removed_at\":\"2.{23}\"}]"));
    } finally {
      leadServer.stop();
    }
  }
}
