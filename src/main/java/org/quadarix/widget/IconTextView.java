/*
 * A plain TextView subclass with only the constructor used when inflating from XML.
 */
package org.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {
  public IconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
