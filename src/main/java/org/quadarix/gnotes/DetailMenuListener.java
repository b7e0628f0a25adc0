/*
 * Carries out the detail screen's menu, attachment and navigation actions through the host
 * activity's controller, editor, panels and views. Most actions also send an analytics event.
 * Several clear editor focus before opening a dialog, picker or drawing screen. Back handling
 * closes transient UI one layer at a time before finishing the screen. Loading, attachment
 * visibility and reload requests are passed straight through to the host.
 */
package org.quadarix.gnotes;

import android.view.MenuItem;
import android.view.View;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.constants.Constants;
import org.quadarix.gnotes.detail.AttachmentType;
import org.quadarix.gnotes.detail.DetailActionListener;
import org.quadarix.gnotes.editor.SoftInputHelper;
import org.quadarix.gnotes.log.Analytics;
import org.quadarix.gnotes.permission.PermissionHelper;
import org.quadarix.gnotes.permission.PermissionType;
import org.quadarix.gnotes.pro.ProFeatureChecker;
import org.quadarix.gnotes.pro.ProFeatureType;
import org.quadarix.gnotes.send.SendDialogFragment;
import org.quadarix.gnotes.util.DeviceUtils;
import org.quadarix.gnotes.util.ScreenUtils;
import org.quadarix.widget.MoveBackDialog;

final class DetailMenuListener implements DetailActionListener {
  final GNotesDetailActivity host;

  DetailMenuListener(GNotesDetailActivity host) {
    this.host = host;
  }

  @Override
  public final void onTakePhoto() {
    host.takePhoto();
    Analytics.sendEvent("note", "attachment", "take_photo");
  }

  @Override
  public final void onCloseAttachPanel() {
    host.attachPanel.hide();
  }

  /**
   * Maps each menu item id to an action; ids not listed return false so the caller can pass the
   * item on to other handlers.
   */
  @Override
  public final boolean onMenuItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case R.id.tag:
      host.noteController.showTagDialog();
      Analytics.sendEvent("Tag", "detail", "menu");
      break;
    case R.id.delete:
      host.noteController.deleteNote();
      Analytics.sendEvent("note", "menu", "delete");
      break;
    case R.id.reminder:
      // Focus is cleared before the pro check, so it happens even when the reminder feature is
      // refused.
      host.editorManager.getEditor().clearFocus();
      // A reminder needs the pro feature. If the app is installed on the SD card, a move-back
      // dialog is shown instead of the reminder dialog. The tap event below is sent whether or not
      // the check passes.
      if (ProFeatureChecker.getInstance().check(host,
          ProFeatureType.REMINDER)) {
        if (DeviceUtils.isInstalledOnSdCard(host)) {
          new MoveBackDialog(host).show();
        } else {
          host.noteController.showReminderDialog();
        }
      }
      Analytics.sendEvent("note", "reminder", "tap_menu");
      break;
    case R.id.checklist:
      host.toggleChecklist();
      break;
    case R.id.send:
      SendDialogFragment.newInstance().show(
          host.getSupportFragmentManager(), "Send Notes");
      break;
    case R.id.find:
      host.editorManager.getEditor().clearFocus();
      // The find bar is opened in a mode that matches the controller's current edit state.
      host.findBar.show(host.noteController.isEditMode());
      Analytics.sendEvent("note", "menu", "find");
      break;
    case R.id.detail:
      host.noteController.showNoteDetail();
      Analytics.sendEvent("note", "menu", "detail");
      break;
    default:
      // Unknown ids leave the menu event unhandled.
      result = false;
      break; 
    }
    return result;
  }

  @Override
  public final void onAttachmentSelected(AttachmentType type) {
    switch (type) {
    case PHOTO:
      host.editorManager.getEditor().clearFocus();
      host.pickPhoto();
      Analytics.sendEvent("note", "attachment", "photo");
      break;
    case RECORDER:
      // Recording starts only after the audio permission check passes; otherwise neither the
      // recording nor its event happens.
      if (PermissionHelper.checkPermission(host, PermissionType.RECORD_AUDIO)) {
        host.startRecording();
        Analytics.sendEvent("note", "attachment", "record");
      }
      break;
    case HANDWRITE:
      host.editorManager.getEditor().clearFocus();
      // Handwriting and graffiti share one drawing entry point with the same -1000L argument and
      // differ only in the file type passed.
      host.noteController.startDrawing(-1000L,
          Constants.FileType.HAND_WRITE);
      Analytics.sendEvent("note", "attachment", "handwrite");
      break;
    case GRAFFITI:
      host.editorManager.getEditor().clearFocus();
      host.noteController.startDrawing(-1000L,
          Constants.FileType.PAINT);
      Analytics.sendEvent("note", "attachment", "graffiti");
      break;
    case ATTACH:
      // Opens the attachment chooser without clearing editor focus and without sending an event.
      host.attachmentChooser.show();
      break;
    default:
      break;
    }

  }

  @Override
  public final void exitNote() {
    // Back is consumed in stages: first a visible find bar, then the attach panel, then the
    // editor's own back handling. The screen finishes only when none of them claims it. The soft
    // keyboard is hidden only once the find bar was not showing.
    if (host.findBar.hideIfShown()) {
      return;
    }
    SoftInputHelper.hide(host);
    if (host.attachPanel.hide()) {
      return;
    }
    if (host.editorManager.getEditor().handleBack()) {
      return;
    }
    host.finish();
    // The slide-out exit animation is used only when the controller asks for it and the screen is
    // not large; otherwise the default transition applies.
    if (host.noteController.shouldAnimateExit()
        && !ScreenUtils.isLargeScreen(host)) {
      host.overridePendingTransition(0, R.anim.slide_out_right);
    }

  }

  @Override
  public final void showLoading() {
    // Makes the loading overlay visible and starts its progress animation.
    host.loadingView.setVisibility(View.VISIBLE);
    host.loadingProgress.start();
  }

  @Override
  public final void hideLoading() {
    host.loadingView.setVisibility(View.GONE);
  }

  @Override
  public final boolean isAttachmentShowing() {
    return host.attachPanel.isShowing();
  }

  @Override
  public final void refreshNote() {
    host.noteController.reload();
  }

}
