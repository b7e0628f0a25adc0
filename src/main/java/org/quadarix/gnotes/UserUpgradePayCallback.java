/*
 * A Runnable that refreshes the host screen's account views.
 */
package org.quadarix.gnotes;

final class UserUpgradePayCallback implements Runnable {
  final UserUpgradeActivity host;

  UserUpgradePayCallback(UserUpgradeActivity host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.updateAccountViews();
  }
}
