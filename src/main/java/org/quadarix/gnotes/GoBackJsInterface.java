/*
 * Exposes goBack to page JavaScript; bridge calls arrive off the UI thread, so the host's back
 * handling is posted to that thread.
 */
package org.quadarix.gnotes;

import android.app.Activity;
import android.webkit.JavascriptInterface;

final class GoBackJsInterface {
  final Activity host;

  GoBackJsInterface(Activity host) {
    this.host = host;
  }

  @JavascriptInterface
  public void goBack() {
    host.runOnUiThread(host::onBackPressed);
  }
}
