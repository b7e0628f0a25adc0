/*
 * Finishes the activity hosting the dialog when the dialog is dismissed, so no empty activity is
 * left behind.
 */
package org.quadarix.gnotes;

import android.content.DialogInterface;

final class UpgradeDialogDismissListener implements DialogInterface.OnDismissListener {
  final UpgradeNeedDialogActivity host;

  UpgradeDialogDismissListener(UpgradeNeedDialogActivity host) {
    this.host = host;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    host.finish();
  }
}
