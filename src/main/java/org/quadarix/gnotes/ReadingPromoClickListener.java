/*
 * Opens a fixed promotional web page in an external viewer when clicked, going through
 * ActivityUtils instead of starting the intent directly.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.quadarix.gnotes.util.ActivityUtils;

final class ReadingPromoClickListener implements View.OnClickListener {
  final UserUpgradeActivity host;

  ReadingPromoClickListener(UserUpgradeActivity host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    ActivityUtils.startActivitySafely(host, new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://wap.bookstore.example/r/p/promo.jsp")));
  }
}
