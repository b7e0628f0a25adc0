// Stand-in for the IMAP library's message.
package com.fsck.k9.c;

public class n {
    private final String uid;
    private final String subject;

    public n(String uid, String subject) {
        this.uid = uid;
        this.subject = subject;
    }

    public String getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }
}
