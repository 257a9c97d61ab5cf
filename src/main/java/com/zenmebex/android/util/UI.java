/*
 * Converts density-independent pixels to whole pixels, rounding; 8 dp at density 2.0 gives 16.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.util.TypedValue;

public final class UI {
  public static int dpToPx(Context context, float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
  }
}
