/*
 * Callbacks for the note detail screen: attach panel clicks, menu items, leaving the note, the
 * loading indicator and refreshing.
 */
package org.quadarix.gnotes.detail;

import android.view.MenuItem;

public interface DetailActionListener {
  void onTakePhoto();
  void onCloseAttachPanel();
  boolean onMenuItemSelected(MenuItem item);
  void onAttachmentSelected(AttachmentType type);
  void exitNote();
  void showLoading();
  void hideLoading();
  boolean isAttachmentShowing();
  void refreshNote();
}
