package com.zenmebex.android.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public final class UploadManager {
  /** Schedules one run of UploadService, which sends the dirty leads; a pending run is replaced. */
  public static void scheduleUpload(Context context) {
    context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(1, new ComponentName(context, UploadService.class))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .build());
  }
}
