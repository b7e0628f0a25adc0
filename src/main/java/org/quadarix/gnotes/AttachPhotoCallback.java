/*
 * Passes a chosen photo file to the note controller. Only when the controller accepts it does this
 * show a success toast and tell the detail screen its attachments changed; a rejected file gives
 * no feedback.
 */
package org.quadarix.gnotes;

import android.widget.Toast;

import java.io.File;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.util.OnFileSelectedListener;

final class AttachPhotoCallback implements OnFileSelectedListener {

  final GNotesDetailActivity host;

  AttachPhotoCallback(GNotesDetailActivity host) {
    this.host = host;
  }
  @Override
  public final void onFileSelected(final File file) {
    if (host.noteController.addFile(file)) {
      Toast.makeText(host, R.string.add_attach_photo_success, Toast.LENGTH_SHORT)
          .show();
      host.onAttachmentsChanged();
    }
  }

}
