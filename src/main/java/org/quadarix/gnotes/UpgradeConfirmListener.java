/*
 * On confirm, starts UpgradeActivity and passes along the download URL that the dialog activity
 * was launched with.
 */
package org.quadarix.gnotes;

import android.content.DialogInterface;
import android.content.Intent;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
  final UpgradeNeedDialogActivity host;

  UpgradeConfirmListener(UpgradeNeedDialogActivity host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    host.startActivity(new Intent(host, UpgradeActivity.class).putExtra("download_file_url",
        host.getIntent().getStringExtra("download_file_url")));
  }
}
