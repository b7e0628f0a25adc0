/*
 * Tests the attachment sync manager's manual and after-sync jobs for a signed-in user, controlling
 * connectivity through Robolectric's ConnectivityManager shadow and the wifi_only preference. Each
 * test inserts rows straight into the attachments table, each backed by a small real file in the
 * app's files dir, and reads the to_upload and to_download flags back with SQL. The listener
 * pushes (attachment, success) pairs onto a blocking queue, and next waits up to 30 s for one to
 * arrive.
 */
package org.quadarix.gnotes.sync.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.*;
import android.preference.PreferenceManager;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.TestServer;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.sync.attachment.JobListener;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AttachmentFileSyncManagerTest {
  private final AttachmentFileSyncManager manager = AttachmentFileSyncManager.getInstance();
  private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
  private final JobListener listener = (attachment, success) -> results.add(new Object[] {attachment, success});
  private final Application app = RuntimeEnvironment.getApplication();
  private long userId;

  @Before
  public void setUp() throws Exception {
    userId = TestServer.signIn(app, "f" + System.nanoTime());
  }

  /**
   * A negative type clears the active network to simulate no connection; any other type sets a
   * connected network of that type.
   */
  private void network(int type) {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
        type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
            NetworkInfo.State.CONNECTED));
  }

  private Attachment attachment(long size, String mark) throws Exception {
    Attachment a = new Attachment();
    a.noteSid = "note" + userId;
    a.sid = "s" + System.nanoTime();
    a.fileName = a.sid + ".txt";
    a.localPath = Files.write(new File(app.getFilesDir(), a.fileName).toPath(), a.sid.getBytes()).toString();
    ContentValues v = new ContentValues();
    v.put("account_id", userId);
    v.put("note_sid", a.noteSid);
    v.put("sid", a.sid);
    v.put("file_name", a.fileName);
    v.put("local_path", a.localPath);
    v.put("size", size);
    // mark names a flag column to set to 1, such as to_upload or to_download; null leaves both
    // flags unset.
    if (mark != null) v.put(mark, 1);
    a.id = GNotesApplication.getInstance().getDBHelper().getWritableDatabase().insert("attachments", null, v);
    return a;
  }

  private long mark(Attachment a, String column) {
    return DatabaseUtils.longForQuery(GNotesApplication.getInstance().getDBHelper().getReadableDatabase(),
        "SELECT " + column + " FROM attachments WHERE _id=?", new String[] {"" + a.id});
  }

  private Object[] next() throws InterruptedException {
    return results.poll(30, TimeUnit.SECONDS);
  }

  @Test
  public void noNetworkNothingMarkedOrQueued() throws Exception {
    Attachment a = attachment(10, null);
    network(-1);
    manager.uploadAttachmentManual(a, listener);
    manager.downloadAttachmentManual(a, listener);
    assertEquals(0L, mark(a, "to_upload") + mark(a, "to_download"));
    network(ConnectivityManager.TYPE_MOBILE);
    Attachment b = attachment(10, null);
    manager.downloadAttachmentManual(b, listener);
    assertSame(b, next()[0]);
  }

  @Test
  public void afterSyncPicksBySizeCap() throws Exception {
    // 1 << 20 is 1 MiB and 5 << 20 is 5 MiB. The test expects mobile data to move only the 1 MiB
    // upload, and Wi-Fi to move the 5 MiB ones.
    Attachment small = attachment(1 << 20, "to_upload");
    Attachment big = attachment(5 << 20, "to_upload");
    Attachment bigDown = attachment(5 << 20, "to_download");
    network(ConnectivityManager.TYPE_MOBILE);
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
    // With wifi_only set on a mobile network this pass is expected to move nothing; clearing the
    // preference lets the next pass send the small upload.
    manager.uploadDownloadAfterSync(listener);
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    manager.uploadDownloadAfterSync(listener);
    assertEquals(small.id, ((Attachment) next()[0]).id);
    network(ConnectivityManager.TYPE_WIFI);
    manager.uploadDownloadAfterSync(listener);
    // On Wi-Fi the download is expected to report before the upload. The upload's flag is then
    // cleared while the download's stays 1, and no further result is expected.
    assertEquals(bigDown.id, ((Attachment) next()[0]).id);
    assertEquals(big.id, ((Attachment) next()[0]).id);
    assertEquals(0L, mark(big, "to_upload"));
    assertEquals(1L, mark(bigDown, "to_download"));
    assertTrue(results.isEmpty());
  }
}
