/*
 * Runnable that adds one attachment to the note controller and then redraws the detail screen's
 * attachment list, reaching the activity through the load callback.
 */
package org.quadarix.gnotes;

import org.quadarix.gnotes.data.Attachment;

final class DetailAddItemRunnable implements Runnable {
  final Attachment attachment;
  final AttachmentLoadCallback host;

  DetailAddItemRunnable(AttachmentLoadCallback host, final Attachment attachment) {
    this.host = host;
    this.attachment = attachment;
  }

  @Override
  public final void run() {
    host.activity.noteController.addAttachment(this.attachment);
    host.activity.refreshAttachments();
  }

}
