/*
 * Shows LeadListFragment as the whole content of the screen.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenmebex.android.fragments.LeadListFragment;

/** The app's start: the leads screen. */
public class LeadsActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Adds the fragment only on a first creation: after recreation the fragment manager restores
    // the fragment itself, and adding another would stack a second list.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LeadListFragment()).commit();
    }
  }
}
