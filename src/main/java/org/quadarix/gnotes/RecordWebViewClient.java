/*
 * Keeps local file pages inside the WebView and sends every other link to an outside app.
 */
package org.quadarix.gnotes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.quadarix.gnotes.util.ActivityUtils;

final class RecordWebViewClient extends WebViewClient {
  final Activity host;

  RecordWebViewClient(Activity host) {
    this.host = host;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("file://")) {
      // Returning false lets the WebView load the file itself.
      return false;
    }
    ActivityUtils.startActivitySafely(host, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    // Returning true stops the WebView from loading the URL after handing it off.
    return true;
  }
}
