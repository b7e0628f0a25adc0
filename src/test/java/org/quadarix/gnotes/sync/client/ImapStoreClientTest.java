/*
 * Runs ImapStoreClient against an in-process GreenMail IMAP server on a free port, holding four
 * messages, two of them at least ImapStore.MAX_SIZE long. The test expects four things: small
 * messages reach notifyFetched in order; large ones are reported by a localized string, with or
 * without the subject; a null listener is accepted; and a wrong password ends in an o exception.
 */
package org.quadarix.gnotes.sync.client;

import static org.junit.Assert.*;

import com.fsck.k9.c.*;
import com.icegreen.greenmail.util.*;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import java.util.*;
import migu.dayup.gnotes.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImapStoreClientTest {
  @Test
  public void fetchPassesSmallMessagesOnAndReportsLargeOnes() throws Exception {
    GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "imap").dynamicPort());
    mail.start();
    var user = mail.setUser("me@localhost", "me", "secret");
    // The test expects a body of exactly MAX_SIZE characters to be reported as too large.
    String big = "x".repeat(ImapStore.MAX_SIZE);
    for (String[] s : new String[][] {{"a", "hi"}, {"big", big}, {null, big}, {"b", "hi"}}) {
      MimeMessage m = new MimeMessage((Session) null);
      m.setSubject(s[0]);
      m.setText(s[1]);
      user.deliver(m);
    }
    List<String> fetched = new ArrayList<>(), tooLarge = new ArrayList<>();
    ImapStoreClient.StatusChangeListener listener = new ImapStoreClient.StatusChangeListener() {
      public void notifyFetched(n m) throws o {
        fetched.add(m.getSubject());
        // Throwing on the first fetched message checks that one failure does not stop the rest:
        // "a" is still recorded and "b" follows.
        if (fetched.size() == 1) throw new o("bad message", null);
      }

      public void notifyMailTooLarge(String text) {
        tooLarge.add(text);
      }
    };
    int port = mail.getImap().getPort();
    new ImapStoreClient("127.0.0.1", port, "me", "secret", listener).fetchMessages("INBOX");
    assertEquals(Arrays.asList("a", "b"), fetched);
    var c = RuntimeEnvironment.getApplication();
    assertEquals(Arrays.asList(c.getString(R.string.mail_too_large_with_title, "big"),
        c.getString(R.string.mail_too_large)), tooLarge);
    new ImapStoreClient("127.0.0.1", port, "me", "secret", null).fetchMessages("INBOX");
    assertThrows(o.class, () -> new ImapStoreClient("127.0.0.1", port, "me", "wrong", listener).fetchMessages("INBOX"));
    mail.stop();
  }
}
