/*
 * Formats epoch milliseconds as a date in the default locale's default date style.
 */
package org.quadarix.gnotes.util;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {
  public static String formatDate(long time) {
    return DateFormat.getDateInstance().format(new Date(time));
  }
}
