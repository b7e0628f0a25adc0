/*
 * Starts an activity. When no activity can handle the intent, it logs the intent with the error
 * instead of throwing; other exceptions still propagate.
 */
package org.quadarix.gnotes.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.quadarix.gnotes.log.AppLogger;

public class ActivityUtils {
  public static void startActivitySafely(Context context, Intent intent) {
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      AppLogger.error("ActivityUtils", intent.toString(), e);
    }
  }
}
