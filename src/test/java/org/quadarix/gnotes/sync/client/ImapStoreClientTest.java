package org.quadarix.gnotes.sync.client;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fsck.k9.c.ImapStore;
import com.fsck.k9.c.n;
import com.fsck.k9.c.o;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import migu.dayup.gnotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImapStoreClientTest {
    private GreenMail mail;
    private int port;
    private final List<String> fetched = new ArrayList<>();
    private final List<String> tooLarge = new ArrayList<>();
    private final ImapStoreClient.StatusChangeListener listener = new ImapStoreClient.StatusChangeListener() {
        public void notifyFetched(n m) throws o {
            fetched.add(m.getSubject());
            if (fetched.size() == 1) throw new o("bad message", null);
        }

        public void notifyMailTooLarge(String text) {
            tooLarge.add(text);
        }
    };

    @Before
    public void setUp() throws Exception {
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "imap").dynamicPort());
        mail.start();
        GreenMailUser user = mail.setUser("me@localhost", "me", "secret");
        String big = "x".repeat(ImapStore.MAX_SIZE);
        for (String[] s : new String[][] {{"a", "hi"}, {"big", big}, {null, big}, {"b", "hi"}}) {
            MimeMessage m = new MimeMessage((Session) null);
            m.setSubject(s[0]);
            m.setText(s[1]);
            user.deliver(m);
        }
        port = mail.getImap().getPort();
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    private void fetch(String password, ImapStoreClient.StatusChangeListener l) throws o {
        new ImapStoreClient("127.0.0.1", port, "me", password, l).fetchMessages("INBOX");
    }

    @Test
    public void fetchPassesSmallMessagesOnAndReportsLargeOnes() throws Exception {
        fetch("secret", listener);
        assertEquals(Arrays.asList("a", "b"), fetched);
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(c.getString(R.string.mail_too_large_with_title, "big"),
                c.getString(R.string.mail_too_large)), tooLarge);
    }

    @Test
    public void fetchWithoutListenerEndsQuietly() throws Exception {
        fetch("secret", null);
    }

    @Test(expected = o.class)
    public void wrongPasswordThrows() throws Exception {
        fetch("wrong", listener);
    }
}
