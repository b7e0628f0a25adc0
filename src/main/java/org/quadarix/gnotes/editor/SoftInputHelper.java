/*
 * Hides the on-screen keyboard for an activity's window by passing the decor view's window token
 * to the input method manager.
 */
package org.quadarix.gnotes.editor;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class SoftInputHelper {
  public static void hide(Activity activity) {
    ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
  }
}
