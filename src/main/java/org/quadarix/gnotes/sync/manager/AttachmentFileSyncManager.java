/*
 * Queues attachment file transfers on FileUpDownJobExecutor, gated by network checks. The manual
 * calls mark one attachment in AttachmentService and push a single job, and need only a network.
 * uploadDownloadAfterSync applies the stricter check with type 0, asks the service for the current
 * user's pending downloads and uploads under a size cap picked by Wi-Fi state, and pushes one job
 * for each, downloads first. A single lazily created instance owns the service and exposes a
 * volatile flag that callers use to record whether a sync is running.
 */
package org.quadarix.gnotes.sync.manager;

import java.util.List;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.constants.Constants;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.network.NetworkUtils;
import org.quadarix.gnotes.preference.AppPreferences;
import org.quadarix.gnotes.service.AttachmentService;
import org.quadarix.gnotes.sync.attachment.FileUpDownJobExecutor;
import org.quadarix.gnotes.sync.attachment.JobListener;

public class AttachmentFileSyncManager {

    private static AttachmentFileSyncManager staticManager;

    /**
     * volatile so a value set on one thread is seen by reads on other threads; only the accessors
     * below touch it.
     */
    private volatile boolean isSynchronizing = false;

    public boolean isSynchronizing() {
        return isSynchronizing;
    }

    public void setSynchronizing(boolean isSynchronizing) {
        this.isSynchronizing = isSynchronizing;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AttachmentFileSyncManager getInstance() {
        if (staticManager == null) {
            staticManager = new AttachmentFileSyncManager();
        }

        return staticManager;
    }

    private AttachmentService mAttachmentService;

    private AttachmentFileSyncManager() {
        mAttachmentService = new AttachmentService();
    }

    public void downloadAttachmentManual(Attachment attachment, JobListener downListener) {
        // With no network, nothing is marked or queued, and this method never calls the listener.
        if (checkSyncAvailable(16)) {
            mAttachmentService.markToDownload(attachment.id);
            FileUpDownJobExecutor.pushDownloadJob(attachment, downListener);
        }
    }

    public void uploadAttachmentManual(Attachment attachment, JobListener listener) {
        // Same gate as downloadAttachmentManual: the attachment is marked for upload in the
        // service before its job is pushed.
        if (checkSyncAvailable(16)) {
            mAttachmentService.markToUpload(attachment.id);
            FileUpDownJobExecutor.pushUploadJob(attachment, listener);
        }
    }

    // Type 16 only needs a network; other types also need Wi-Fi or a preference setup allowing it.
    private boolean checkSyncAvailable(int syncType) {
        // Worked case: type 0 on mobile data, with wifi-only off and mobile data sync on, falls
        // through to the last branch and returns true. With no network, result stays false for any
        // type.
        boolean result = false;

        if (NetworkUtils.isNetworkAvailable()) {
            if (syncType == 16) {
                result = true;
            } else if (NetworkUtils.isWifiConnected()) {
                result = true;
            } else if (AppPreferences.getInstance().isWifiOnly()
                    || !AppPreferences.getInstance().isMobileDataSyncEnabled()) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    public void uploadDownloadAfterSync(JobListener listener) {
        // Type 0 makes the Wi-Fi and mobile-data preferences apply, unlike the manual paths, which
        // pass 16.
        if (!checkSyncAvailable(0)) {
            return;
        }
        downloadAttachments(listener);
        uploadAttachments(listener);
    }

    private void uploadAttachments(JobListener listener) {
        // The cap depends on whether Wi-Fi is connected at the moment of this call, and it is
        // passed to the service together with the current user id.
        int maxUploadSize = NetworkUtils.isWifiConnected() ? Constants.SyncFile.FILE_UPLOAD_MAX_SIZE
                : Constants.SyncFile.FILE_UPLOAD_MAX_SIZE_NOT_WIFI;
        List<Attachment> toUpAttachments = mAttachmentService.getAttachmentsToUpload(maxUploadSize, GNotesApplication
                .getInstance().getCurrentUserId());

        for (Attachment attachment : toUpAttachments) {
            FileUpDownJobExecutor.pushUploadJob(attachment, listener);
        }
    }

    private void downloadAttachments(JobListener listener) {
        // The cap is chosen from the same two constants, in the same way, as in uploadAttachments.
        int maxDownloadSize = NetworkUtils.isWifiConnected() ? Constants.SyncFile.FILE_UPLOAD_MAX_SIZE
                : Constants.SyncFile.FILE_UPLOAD_MAX_SIZE_NOT_WIFI;
        List<Attachment> toDownAttachments = mAttachmentService.getAttachmentsToDownload(maxDownloadSize,
                GNotesApplication.getInstance().getCurrentUserId());

        for (Attachment attachment : toDownAttachments) {
            FileUpDownJobExecutor.pushDownloadJob(attachment, listener);
        }
    }
}
