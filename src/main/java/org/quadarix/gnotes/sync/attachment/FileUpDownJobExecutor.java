/*
 * Runs attachment uploads and downloads one at a time on a single background thread. An upload
 * requests a form for the file extension, sends the file, then reports completion. A download
 * resolves the URL and writes the file to the attachment's local path. After success the matching
 * to_upload or to_download flag is set to 0. The listener is called on the worker thread in every
 * case.
 */
package org.quadarix.gnotes.sync.attachment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.log.AppLogger;
import org.quadarix.gnotes.service.AttachmentService;
import org.quadarix.gnotes.sync.client.HttpSyncClient;
import org.quadarix.gnotes.sync.entity.UploadForm;
import org.quadarix.gnotes.sync.model.AttachmentUrlBean;

public class FileUpDownJobExecutor {
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  public static void pushUploadJob(Attachment attachment, JobListener listener) {
    push(attachment, listener, true);
  }

  public static void pushDownloadJob(Attachment attachment, JobListener listener) {
    push(attachment, listener, false);
  }

  private static void push(Attachment attachment, JobListener listener, boolean upload) {
    EXECUTOR.execute(() -> {
      boolean success = false;
      try {
        HttpSyncClient client = new HttpSyncClient();
        if (upload) {
          int dot = attachment.fileName.lastIndexOf('.');
          // Uses the text after the last dot, so "photo.tar.gz" gives "gz", and a name without a
          // dot gives "".
          UploadForm form = client.requestUploadS3Form(dot < 0 ? "" : attachment.fileName.substring(dot + 1));
          // The && chain stops at the first failing step, so completion is reported only after the
          // form was obtained and the upload succeeded.
          success = form != null && client.uploadAttachment(attachment, form)
              && client.notifyUploadCompletion(attachment.noteSid, attachment.sid, form.host, form.path);
        } else {
          AttachmentUrlBean bean = client.getAttachmentSPath(attachment.noteSid, attachment.sid);
          File file = new File(attachment.localPath);
          // Creates the parent directories before writing, so the local path can point to a folder
          // that does not exist yet.
          file.getParentFile().mkdirs();
          success = bean != null && client.downloadAttachment(bean.url, file);
        }
      } catch (RuntimeException e) {
        AppLogger.error("FileUpDownJobExecutor", attachment.sid, e);
      }
      if (success) {
        new AttachmentService().mark(attachment.id, upload ? "to_upload" : "to_download", 0);
      }
      listener.onJobFinished(attachment, success);
    });
  }
}
