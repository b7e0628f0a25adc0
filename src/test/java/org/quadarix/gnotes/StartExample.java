/*
 * Nothing is asserted, so the test fails only if launching or printing throws. Its output is the
 * visible view tree, one line per view.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import migu.dayup.gnotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start example: opens the manifest's launcher screen, types a line, prints the screen.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  @Test
  public void start() {
    // The manifest's launcher intent for the package; GNotesDetailActivity is built with it.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("migu.dayup.gnotes");
    GNotesDetailActivity activity = Robolectric.buildActivity(GNotesDetailActivity.class, launch)
        .setup().get();
    ((EditText) activity.findViewById(R.id.note_editor)).append("Hello, notes!");
    print(activity.getWindow().getDecorView(), "");
  }

  /**
   * Recurses depth-first with two more spaces per level. A view that is not VISIBLE is skipped
   * with its whole subtree, and each TextView, including the EditText, prints its text in quotes.
   */
  private static void print(View view, String indent) {
    if (view.getVisibility() == View.VISIBLE) {
      System.out.println(indent + view.getClass().getSimpleName()
          + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
