/*
 * Receives the result of an avatar load for the account screen. A non-null bitmap is set on the
 * host's avatar view. A null bitmap, or a missing view, shows a short failure toast instead.
 */
package org.quadarix.gnotes;

import android.graphics.Bitmap;
import android.widget.Toast;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.account.avatar.AvatarLoadListener;

final class AccountAvatarListener implements AvatarLoadListener {

  final AccountInfoActivity host;

  AccountAvatarListener(AccountInfoActivity host) {
    this.host = host;
  }

  @Override
  public final void onAvatarLoaded(Bitmap bitmap) {
    if (null != bitmap && null != host.avatarView) {
      host.avatarView.setImageBitmap(bitmap);
    } else {
      Toast.makeText(host, R.string.uploading_avatar_fail,
          Toast.LENGTH_SHORT).show();
    }

  }

}
