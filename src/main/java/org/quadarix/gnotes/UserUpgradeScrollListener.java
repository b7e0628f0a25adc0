/*
 * Fades the given views in and slides the pay view up as the content scrolls, both capped at
 * maxScroll; the current offset is also recorded on the host.
 */
package org.quadarix.gnotes;

import android.view.View;

final class UserUpgradeScrollListener implements View.OnScrollChangeListener {
  final UserUpgradeActivity host;
  final int maxScroll;
  final View[] faded;

  UserUpgradeScrollListener(UserUpgradeActivity host, int maxScroll, View... faded) {
    this.host = host;
    this.maxScroll = maxScroll;
    this.faded = faded;
  }

  @Override
  public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
    host.scrollY = y;
    // Example with maxScroll 200: y 50 gives alpha 0.25 and a shift of -50, while y 300 caps at
    // alpha 1 and -200.
    int moved = Math.min(y, maxScroll);
    for (View f : faded) {
      f.setAlpha((float) moved / maxScroll);
    }
    host.payView.setTranslationY(-moved);
  }
}
