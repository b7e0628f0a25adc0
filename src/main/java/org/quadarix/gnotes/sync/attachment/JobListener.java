/*
 * Receives each attachment transfer's outcome from FileUpDownJobExecutor.
 */
package org.quadarix.gnotes.sync.attachment;

import org.quadarix.gnotes.data.Attachment;

public interface JobListener {
  void onJobFinished(Attachment attachment, boolean success);
}
