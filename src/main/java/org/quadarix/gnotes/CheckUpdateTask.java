/*
 * Checks a version endpoint on the account's site domain in the background, then on the UI thread
 * either opens the upgrade dialog activity or shows a toast. The background result has three
 * meanings: a download URL, an empty string when no newer build exists, or null on any failure.
 */
package org.quadarix.gnotes;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URL;

import migu.dayup.gnotes.R;

import org.json.JSONObject;
import org.quadarix.gnotes.log.AppLogger;

class CheckUpdateTask extends AsyncTask<Void, Void, String> {
  final GNotesPreferencesSubAbout host;
  final Context context;

  CheckUpdateTask(GNotesPreferencesSubAbout host, Context context) {
    this.host = host;
    this.context = context;
  }

  @Override
  protected String doInBackground(Void... v) {
    String url = "https://api." + GNotesApplication.getInstance().getAccountManager().getSiteDomain()
        + "/api/v1/version";
    try {
      JSONObject info = new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
      int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      // Example: a server versionCode of 12 against an installed 10 returns the download URL,
      // while 10 against 10 returns "". A missing versionCode reads as 0, and a missing URL reads
      // as "", which reports the app as current.
      return info.optInt("versionCode") > own ? info.optString("download_file_url") : "";
    } catch (Exception e) {
      AppLogger.error("CheckUpdateTask", url, e);
      return null;
    }
  }

  @Override
  protected void onPostExecute(String url) {
    if (url == null || url.isEmpty()) {
      Toast.makeText(context, url == null ? R.string.check_update_fail
          : R.string.already_latest_version, Toast.LENGTH_SHORT).show();
    } else {
      host.startActivity(new Intent(context, UpgradeNeedDialogActivity.class)
          .putExtra("download_file_url", url));
    }
  }
}
