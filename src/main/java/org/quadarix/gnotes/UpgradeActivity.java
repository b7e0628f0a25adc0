/*
 * Downloads an upgrade file while showing a progress bar and label. The URL comes from the launch
 * intent. A data URI's version_url query parameter is checked first, then the download_file_url
 * extra. With neither, the screen closes at once. Finishing the screen also cancels any running
 * download.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import migu.dayup.gnotes.R;

import org.quadarix.activities.BaseAcitivity;
import org.quadarix.gnotes.log.AppLogger;

public class UpgradeActivity extends BaseAcitivity {
    private static final String TAG = UpgradeActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView progressLabel;

    private UpgradeDownloadTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade);
        progressBar = findViewById(R.id.down_pb);
        progressLabel = findViewById(R.id.progressLabel);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String filesUrl = intent
                .getStringExtra("download_file_url");
        // A data URI takes priority: its version_url parameter is passed on as it is, and the
        // string extra is not consulted.
        if (uri != null) {
            String versionUrl = uri.getQueryParameter("version_url");
            AppLogger.log(TAG, versionUrl);
            startDownload(versionUrl);
        } else if (!TextUtils.isEmpty(filesUrl)) {
            AppLogger.log(TAG, filesUrl);
            startDownload(filesUrl);
        } else {
            finish();
        }
    }

    private void startDownload(String filesUrl) {
        // The task is given the progress views so it can report download progress on this screen.
        downloadTask = new UpgradeDownloadTask(this, progressBar, progressLabel);
        downloadTask.execute(filesUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // The task is null when finish runs from onCreate before any download was started, hence
        // the check.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }
}
