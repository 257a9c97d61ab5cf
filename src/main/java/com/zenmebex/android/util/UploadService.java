/*
 * Job that reads each lead of the active gathering whose dirty_at is set, posts it as JSON to the
 * server's leads endpoint and clears its dirty_at once the server answers 2xx. The work runs on
 * its own thread and tells the scheduler whether a retry is needed.
 */
package com.zenmebex.android.util;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.LeadProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The scheduled upload: sends each dirty lead, removals included, to the app's server. */
public class UploadService extends JobService {
  @Override
  public boolean onStartJob(JobParameters params) {
    // upload blocks on the network, so it runs off the main thread; the job asks for a reschedule
    // when any lead failed.
    new Thread(() -> jobFinished(params, !upload())).start();
    // Returning true tells the scheduler the job keeps running until jobFinished is called.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // A stopped job is rescheduled, and leads still dirty go out in the next run.
    return true;
  }

  /** Returns whether every dirty lead was taken; what fails stays dirty for the next run. */
  boolean upload() {
    Gathering gathering = Gathering.getActive(this);
    Uri uri = LeadProvider.getContentUri(gathering.getId());
    String[] projection = { "_id", "lead_code", "sort_scanned_at", "removed_at", "dirty_at" };
    boolean uploaded = true;

    // Goes through the provider, so rows come from the leads table; the selection keeps only rows
    // waiting for upload.
    try (Cursor cursor = getContentResolver().query(uri, projection, "dirty_at IS NOT NULL", null, null)) {
      while (cursor.moveToNext()) {
        try {
          // sort_scanned_at is sent as scanned_at, and a null removed_at goes as JSON null.
          JSONObject lead = new JSONObject()
              .put("lead_code", cursor.getString(1))
              .put("scanned_at", cursor.getString(2))
              .put("removed_at", cursor.isNull(3) ? JSONObject.NULL : cursor.getString(3));
          send(new URL(gathering.getServer() + "/gatherings/" + gathering.getId() + "/leads"), lead);

          // A row changed since it was read stays dirty for the next run.
          ContentValues values = new ContentValues();
          values.putNull("dirty_at");
          getContentResolver().update(uri, values, "_id = ? AND dirty_at = ?", new String[] { cursor.getString(0), cursor.getString(4) });
        } catch (IOException | JSONException e) {
          Log.w("UploadService", "Lead not uploaded", e);
          // One failure does not stop the loop; the remaining leads are still tried.
          uploaded = false;
        }
      }
    }
    return uploaded;
  }

  private static void send(URL url, JSONObject body) throws IOException {
    // Sends one JSON body per call and disconnects whether the post succeeds or fails.
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      // Only 2xx counts as taken: for 500, 500 / 100 is 5, so the lead stays dirty.
      if (connection.getResponseCode() / 100 != 2) {
        throw new IOException("Server answered " + connection.getResponseCode());
      }
    } finally {
      connection.disconnect();
    }
  }
}
