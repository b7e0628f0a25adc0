// Stand-in for the IMAP library's message.
package com.fsck.k9.c;

public class n {
    private final String subject;

    public n(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
