// Stand-in for the IMAP library's fetch progress listener.
package com.fsck.k9.a;

import com.fsck.k9.c.n;

public interface b_2 {
    void messageStarted(String uid, int number, int total);

    void messageFinished(n message, int number, int total);

    void messagefilteredByLarge(String title);

    void messagesFinished(int total);
}
