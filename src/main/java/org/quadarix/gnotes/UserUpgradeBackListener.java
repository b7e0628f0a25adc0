/*
 * Closes the upgrade screen when the view is clicked.
 */
package org.quadarix.gnotes;

import android.view.View;

final class UserUpgradeBackListener implements View.OnClickListener {
  final UserUpgradeActivity host;

  UserUpgradeBackListener(UserUpgradeActivity host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    host.finish();
  }
}
