package com.zenmebex.android.data.mappings;

import com.zenmebex.android.util.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Formats the server's timestamps in one time zone. */
public class ServerDateTimeFormatter {
  public boolean includeZoneInTimeFormatsAlways;

  private final TimeZone timeZone;

  public ServerDateTimeFormatter(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  /**
   * A time format gets the zone's short name always when includeZoneInTimeFormatsAlways is set,
   * else when the zone is not the device's.
   */
  public String format(String serverTime, String pattern, boolean timeFormat) throws ParseException {
    boolean withZone = timeFormat && (includeZoneInTimeFormatsAlways || !timeZone.getID().equals(TimeZone.getDefault().getID()));
    SimpleDateFormat format = new SimpleDateFormat(withZone ? pattern + " z" : pattern);
    format.setTimeZone(timeZone);
    return format.format(DateFormats.getServerFormat().parse(serverTime));
  }
}
