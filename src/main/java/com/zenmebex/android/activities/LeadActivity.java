/*
 * Looks up one lead of the active gathering through LeadProvider by the lead_code extra, then
 * fills the lead list item layout with the lead's name, organization, job title and scan time.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.LeadProvider;

/** Shows the lead whose code the extra lead_code gives. */
public class LeadActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lead_list_item);

    String[] projection = { "name", "organization", "job_title", "scanned_at" };
    // The views pair by index with the first three projection columns; scanned_at, column 3, goes
    // into a format string instead.
    int[] views = { R.id.lead_name, R.id.lead_organization, R.id.lead_job_title };
    try (Cursor cursor = getContentResolver().query(LeadProvider.getContentUri(Gathering.getActive(this).getId()), projection,
        "lead_code = ?", new String[] { getIntent().getStringExtra("lead_code") }, null)) {
      // With no matching row the views keep the layout's defaults; try-with-resources closes the
      // cursor either way.
      if (cursor.moveToFirst()) {
        for (int i = 0; i < views.length; i++) {
          ((TextView) findViewById(views[i])).setText(cursor.getString(i));
        }
        ((TextView) findViewById(R.id.lead_scanned_at)).setText(getString(R.string.scanned_at, cursor.getString(3)));
      }
    }
  }
}
