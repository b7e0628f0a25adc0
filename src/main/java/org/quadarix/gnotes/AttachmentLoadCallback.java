/*
 * Counts down the detail screen's outstanding attachment downloads, then on the UI thread either
 * adds the finished attachment on success or posts a refresh on failure.
 */
package org.quadarix.gnotes;

import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.sync.attachment.JobListener;

final class AttachmentLoadCallback implements JobListener {
  final GNotesDetailActivity activity;

  AttachmentLoadCallback(GNotesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onJobFinished(Attachment attachment, boolean success) {
    activity.pending--;
    activity.runOnUiThread(success ? new DetailAddItemRunnable(this, attachment) : new DetailRefreshRunnable(this));
  }
}
