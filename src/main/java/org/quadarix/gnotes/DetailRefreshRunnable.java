/*
 * Runnable that redraws the detail screen's attachment list, reaching the activity through the
 * load callback.
 */
package org.quadarix.gnotes;

final class DetailRefreshRunnable implements Runnable {
  final AttachmentLoadCallback host;

  DetailRefreshRunnable(AttachmentLoadCallback host) {
    this.host = host;
  }

  @Override
  public final void run() {
    host.activity.refreshAttachments();
  }

}
