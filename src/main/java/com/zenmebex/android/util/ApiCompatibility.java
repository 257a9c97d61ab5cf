/*
 * Returns the default vibrator: from API 31 (S) it comes through VibratorManager, and on older
 * versions from VIBRATOR_SERVICE.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

public final class ApiCompatibility {
  public static Vibrator getVibratorService(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return ((VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
    }
    return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  }
}
