/*
 * Maps named date and time patterns to the string resources that hold them.
 */
package com.zenmebex.android.util;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.Gathering;

import java.util.EnumMap;
import java.util.Map;

public final class TimeFormats {
  public enum FormatName { monthDayYearHourMinute }

  public static Formats getFormats(Gathering gathering) {
    // Each call builds a fresh Formats with every FormatName filled, so get never unboxes a
    // missing entry.
    Formats formats = new Formats();
    formats.resources.put(FormatName.monthDayYearHourMinute, R.string.time_format_month_day_year_hour_minute);
    return formats;
  }

  /** The string resources that hold the gathering's date and time patterns, by name. */
  public static final class Formats {
    private final Map<FormatName, Integer> resources = new EnumMap<>(FormatName.class);

    public int get(FormatName name) {
      return resources.get(name);
    }
  }
}
