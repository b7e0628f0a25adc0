/*
 * Sets the app's light no-action-bar theme on an activity, and reads the primary or accent color
 * from a context's current theme.
 */
package org.quadarix.gnotes.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import migu.dayup.gnotes.R;

public class ThemeUtils {
  public static void applyTheme(Activity activity) {
    // setTheme affects views inflated after it, so call this before the activity sets its content.
    activity.setTheme(R.style.Theme_GNotes_Light_NoActionBar);
  }

  public static int getPrimaryColor(Context context) {
    return color(context, android.R.attr.colorPrimary);
  }

  public static int getAccentColor(Context context) {
    return color(context, android.R.attr.colorAccent);
  }

  private static int color(Context context, int attr) {
    TypedValue v = new TypedValue();
    // Passing true resolves references, so v.data holds the color value itself.
    context.getTheme().resolveAttribute(attr, v, true);
    return v.data;
  }
}
