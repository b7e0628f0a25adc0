// Stand-in for the IMAP library's store: reads a folder over IMAP through Jakarta Mail.
package com.fsck.k9.c;

import com.fsck.k9.a.b_2;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.util.Properties;

public class ImapStore {
    public static final int MAX_SIZE = 64 * 1024;
    private final String host;
    private final int port;
    private final String user;
    private final String password;

    public ImapStore(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public void fetch(String folderName, b_2 listener) throws o {
        try {
            Store store = Session.getInstance(new Properties()).getStore("imap");
            store.connect(host, port, user, password);
            try {
                Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_ONLY);
                Message[] messages = folder.getMessages();
                for (int i = 0; i < messages.length; i++) {
                    Message m = messages[i];
                    String uid = String.valueOf(((UIDFolder) folder).getUID(m));
                    listener.messageStarted(uid, i, messages.length);
                    if (m.getSize() > MAX_SIZE) {
                        listener.messagefilteredByLarge(m.getSubject());
                    } else {
                        listener.messageFinished(new n(m.getSubject()), i, messages.length);
                    }
                }
                listener.messagesFinished(messages.length);
                folder.close(false);
            } finally {
                store.close();
            }
        } catch (MessagingException e) {
            throw new o(e.getMessage(), e);
        }
    }
}
