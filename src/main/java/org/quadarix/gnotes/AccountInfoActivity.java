/*
 * Shows the account avatar in a screen that is a single ImageView. A worker thread downloads the
 * avatar into the cache dir and decodes it, then hands the bitmap to a listener on the UI thread.
 */
package org.quadarix.gnotes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import org.quadarix.activities.CommonActivity;
import org.quadarix.gnotes.account.avatar.AvatarLoadListener;
import org.quadarix.gnotes.log.AppLogger;
import org.quadarix.gnotes.sync.client.HttpSyncClient;

public class AccountInfoActivity extends CommonActivity {
  ImageView avatarView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    avatarView = new ImageView(this);
    setContentView(avatarView);
    AvatarLoadListener listener = new AccountAvatarListener(this);
    File file = new File(getCacheDir(), "avatar");
    new Thread(() -> {
      Bitmap bitmap = null;
      try {
        HttpSyncClient client = new HttpSyncClient();
        // Decoding runs only when downloadAttachment returns true; decodeFile itself returns null
        // for a file it cannot read.
        if (client.downloadAttachment(client.getAvatar(), file)) {
          bitmap = BitmapFactory.decodeFile(file.getPath());
        }
      } catch (RuntimeException e) {
        AppLogger.error("AccountInfoActivity", "avatar", e);
      }
      // An effectively final copy so the lambda can capture it; the listener is always called,
      // with null when the download failed or threw.
      Bitmap loaded = bitmap;
      runOnUiThread(() -> listener.onAvatarLoaded(loaded));
    }).start();
  }
}
