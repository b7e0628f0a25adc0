/*
 * Downloads an APK from the given URL into the external cache dir in the background, showing
 * percent progress on a bar and a label. It then launches the package installer and finishes the
 * activity. Failures are logged and shown as a toast.
 */
package org.quadarix.gnotes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.log.AppLogger;

class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {
  final Activity activity;
  final ProgressBar progressBar;
  final TextView progressLabel;

  UpgradeDownloadTask(Activity activity, ProgressBar progressBar, TextView progressLabel) {
    this.activity = activity;
    this.progressBar = progressBar;
    this.progressLabel = progressLabel;
  }

  @Override
  protected File doInBackground(String... urls) {
    File file = new File(activity.getExternalCacheDir(), "gnotes.apk");
    try {
      URLConnection c = new URL(urls[0]).openConnection();
      // total is -1 when the server sends no length; done adds up the bytes written.
      long total = c.getContentLengthLong(), done = 0;
      // try-with-resources closes both streams even when a read or write throws.
      try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
        byte[] buf = new byte[8192];
        // Stops early if the task is cancelled between chunks.
        for (int n; (n = in.read(buf)) > 0 && !isCancelled(); ) {
          out.write(buf, 0, n);
          done += n;
          // Long arithmetic avoids overflow, and an unknown length reports 0. Example: 500,000 of
          // 2,000,000 bytes gives 25.
          publishProgress((int) (total > 0 ? done * 100 / total : 0));
        }
      }
      return file;
    } catch (Exception e) {
      AppLogger.error("UpgradeDownloadTask", urls[0], e);
      return null;
    }
  }

  @Override
  protected void onProgressUpdate(Integer... p) {
    progressBar.setProgress(p[0]);
    progressLabel.setText(p[0] + "%");
  }

  @Override
  protected void onPostExecute(File file) {
    if (file == null) {
      Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
    } else {
      activity.startActivity(new Intent(Intent.ACTION_VIEW)
          .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    // Finishes on both paths, so the screen never stays open after the download ends.
    activity.finish();
  }
}
