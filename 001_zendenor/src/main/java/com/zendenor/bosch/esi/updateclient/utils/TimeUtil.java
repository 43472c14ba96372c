package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Some simple time conversion utilities.
 */
public class TimeUtil {

  /** The time formatter. */
  private static Format formatter;

  /** The time stamp formatter. */
  private static Format timeStampFormatter;

  /** The log file formatter. */
  private static Format logFileFormatter;

  static {
    // All three patterns are zero-padded. Only the log file pattern avoids dots, slashes, colons
    // and spaces, so its output can go into a file name.
    formatter = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
    timeStampFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    logFileFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
  }

  /**
   * Format time.
   *
   * @param time the time
   * @return the string
   */
  public static String formatTime(long time) {
    // The long is boxed to a Long, which SimpleDateFormat accepts as milliseconds since the epoch.
    return formatter.format(time);
  }

  /**
   * Get log file name for given time.
   *
   * @return the log file name
   */
  public static String getLogFileName(long time) {
    // The result has the form "<customerNr>_yyyy_MM_dd_HH_mm_ss".
    return Settings.getCustomerNr() + "_" + logFileFormatter.format(time);
  }

  /**
   * Format log file time stamp for given time
   *
   * @return the string
   */
  public static String formatLogFileTimeStamp(long time) {
    return logFileFormatter.format(time);
  }

  /**
   * Format time stamp for given time
   *
   * @return the string
   */
  public static String formatTimeStamp(long time) {
    return timeStampFormatter.format(time);
  }

  /**
   * Generate time stamp.
   *
   * @return the string
   */
  public static String generateTimeStamp() {
    long now = System.currentTimeMillis();

    // Uses the dotted pattern, not the slash/colon pattern of formatTimeStamp.
    return formatTime(now);
  }
}
