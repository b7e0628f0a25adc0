/*
 * A ScrollView whose setScrollViewListener forwards to setOnScrollChangeListener, replacing any
 * listener already set.
 */
package org.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithScrollChangeListener extends ScrollView {
  public ScrollViewWithScrollChangeListener(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollViewListener(OnScrollChangeListener listener) {
    setOnScrollChangeListener(listener);
  }
}
