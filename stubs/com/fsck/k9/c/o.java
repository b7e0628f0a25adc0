// Stand-in for the IMAP library's messaging exception.
package com.fsck.k9.c;

public class o extends Exception {
    public o(String message, Throwable cause) {
        super(message, cause);
    }
}
