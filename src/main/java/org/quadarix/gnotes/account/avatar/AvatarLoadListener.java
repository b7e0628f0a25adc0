/*
 * Receives a loaded avatar bitmap, or null when loading failed.
 */
package org.quadarix.gnotes.account.avatar;

import android.graphics.Bitmap;

public interface AvatarLoadListener {
  void onAvatarLoaded(Bitmap bitmap);
}
