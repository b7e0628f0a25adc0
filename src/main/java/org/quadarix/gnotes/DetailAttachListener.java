/*
 * Routes attach results into the detail screen. The note is saved before attaching starts. Each
 * attached file or list of paths then goes to the note controller, and the screen is told its
 * attachments changed. The single-file result reports true whatever the controller returns.
 */
package org.quadarix.gnotes;

import java.io.File;
import java.util.ArrayList;

import org.quadarix.gnotes.editor.AttachResultListener;

final class DetailAttachListener implements AttachResultListener {
  final GNotesDetailActivity host;

  DetailAttachListener(GNotesDetailActivity host) {
    this.host = host;
  }

  @Override
  public final void onAttachStart() {
    host.saveNote();
  }

  @Override
  public final boolean onFileAttached(File file) {
    host.noteController.addFile(file);
    host.onAttachmentsChanged();
    return true;
  }

  @Override
  public final void onListAttached(ArrayList<String> list) {
    host.noteController.addFiles(list);
    host.onAttachmentsChanged();
  }

}
