package org.quadarix.gnotes.sync.client;

import android.text.TextUtils;

import com.fsck.k9.a.b_2;
import com.fsck.k9.c.n;
import com.fsck.k9.c.o;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.log.AppLogger;

/**
 * Passes IMAP fetch progress on to the enclosing client's status listener, if one is set.
 */
class ImapStoreClient$1
  implements b_2
{
  final ImapStoreClient this$0;

  ImapStoreClient$1(ImapStoreClient client)
  {
    this$0 = client;
  }

  /**
   * Skipped when no listener is set or the message is null. Errors of type o are logged, not
   * rethrown, so one bad message does not end the fetch.
   */
  @Override
  public void messageFinished(n message, int number, int total)
  {
    try
    {
      if ((this.this$0.mStatusChangeListener != null) && (message != null))
        this.this$0.mStatusChangeListener.notifyFetched(message);
    }
    catch (o e)
    {
      AppLogger.error(ImapStoreClient.TAG, e.getMessage(), e);
    }
  }

  @Override
  public void messageStarted(String uid, int number, int total)
  {
  }

  /**
   * Uses the plain text when there is no title, and puts the title into the longer text otherwise.
   */
  public void messagefilteredByLarge(String title)
  {
    if (this.this$0.mStatusChangeListener != null)
    {
      if (TextUtils.isEmpty(title))
        this.this$0.mStatusChangeListener.notifyMailTooLarge(GNotesApplication.getInstance().getString(R.string.mail_too_large));
      else
        this.this$0.mStatusChangeListener.notifyMailTooLarge(String.format(GNotesApplication.getInstance().getString(R.string.mail_too_large_with_title), title));
    }
  }

  public void messagesFinished(int total)
  {
  }
}
