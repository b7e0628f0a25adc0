package org.quadarix.gnotes.sync.client;

import com.fsck.k9.c.ImapStore;
import com.fsck.k9.c.n;
import com.fsck.k9.c.o;

public class ImapStoreClient {
    static final String TAG = "ImapStoreClient";
    final StatusChangeListener mStatusChangeListener;
    private final ImapStore mStore;

    public interface StatusChangeListener {
        void notifyFetched(n message) throws o;

        void notifyMailTooLarge(String text);
    }

    public ImapStoreClient(String host, int port, String user, String password, StatusChangeListener listener) {
        mStore = new ImapStore(host, port, user, password);
        mStatusChangeListener = listener;
    }

    public void fetchMessages(String folder) throws o {
        mStore.fetch(folder, new ImapStoreClient$1(this));
    }
}
