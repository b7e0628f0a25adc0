/*
 * Records the touched view's scroll position on the host, and returns false so the view still
 * handles the touch.
 */
package org.quadarix.gnotes;

import android.view.MotionEvent;
import android.view.View;

final class UserUpgradeTouchListener implements View.OnTouchListener {
  final UserUpgradeActivity host;

  UserUpgradeTouchListener(UserUpgradeActivity host) {
    this.host = host;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    host.scrollY = v.getScrollY();
    return false;
  }
}
