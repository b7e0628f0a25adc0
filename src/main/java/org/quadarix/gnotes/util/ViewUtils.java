/*
 * Tints a button's background with one color for every state.
 */
package org.quadarix.gnotes.util;

import android.content.res.ColorStateList;
import android.widget.Button;

public class ViewUtils {
  public static void setButtonColor(Button button, int color) {
    button.setBackgroundTintList(ColorStateList.valueOf(color));
  }
}
