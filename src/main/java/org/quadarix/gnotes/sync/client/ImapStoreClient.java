/*
 * Opens an ImapStore for one host, port and account and fetches a folder's messages. Each finished
 * message goes to StatusChangeListener.notifyFetched. Size-filter callbacks become localized
 * too-large notices. The listener may be null, and every callback checks for that before using it.
 */
package org.quadarix.gnotes.sync.client;

import android.text.TextUtils;

import com.fsck.k9.a.b_2;
import com.fsck.k9.c.ImapStore;
import com.fsck.k9.c.n;
import com.fsck.k9.c.o;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.log.AppLogger;

public class ImapStoreClient {
    private static final String TAG = "ImapStoreClient";
    private final StatusChangeListener mStatusChangeListener;
    private final ImapStore mStore;

    public interface StatusChangeListener {
        void notifyFetched(n message) throws o;

        void notifyMailTooLarge(String text);
    }

    public ImapStoreClient(String host, int port, String user, String password, StatusChangeListener listener) {
        mStore = new ImapStore(host, port, user, password);
        mStatusChangeListener = listener;
    }

    /**
     * Passes IMAP fetch progress on to the status listener, if one is set.
     */
    public void fetchMessages(String folder) throws o {
        // The store reports progress through this anonymous callback object; only per-message
        // completion and the size filter produce listener calls.
        mStore.fetch(folder, new b_2()
        {
          @Override
          public void messageFinished(n message, int number, int total)
          {
            try
            {
              // A null message is skipped and never reaches the listener.
              if ((mStatusChangeListener != null) && (message != null))
                mStatusChangeListener.notifyFetched(message);
            }
            catch (o e)
            {
              // A failure thrown by notifyFetched is logged here instead of escaping the callback.
              AppLogger.error(TAG, e.getMessage(), e);
            }
          }

          @Override
          public void messageStarted(String uid, int number, int total)
          {
          }

          public void messagefilteredByLarge(String title)
          {
            if (mStatusChangeListener != null)
            {
              // A null or empty title gets the generic mail_too_large text. Otherwise the title
              // fills the format placeholder of mail_too_large_with_title.
              if (TextUtils.isEmpty(title))
                mStatusChangeListener.notifyMailTooLarge(GNotesApplication.getInstance().getString(R.string.mail_too_large));
              else
                mStatusChangeListener.notifyMailTooLarge(String.format(GNotesApplication.getInstance().getString(R.string.mail_too_large_with_title), title));
            }
          }

          public void messagesFinished(int total)
          {
          }
        });
    }
}
