/*
 * Tests FolderSyncManager's local insert, update and delete, its push of folders to the backup
 * service, and its merge of backed-up folders into the local table, for a user made unique by
 * System.nanoTime. The test treats status 0 as unsynced and expects 2 after a successful push.
 * localFile is the file in the notes dir named by the encrypted account and account type, and it
 * is expected to appear only when a push writes something.
 */
package org.quadarix.gnotes.sync.manager;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.quadarix.crypto.Encryptor;
import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.TestServer;
import org.quadarix.gnotes.constants.FileConstants;
import org.quadarix.gnotes.model.*;
import org.quadarix.gnotes.utils.HttpHelper;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderSyncManagerTest {
  private final FolderSyncManager manager = FolderSyncManager.getInstance();
  private User user;

  @Before
  public void setUp() throws Exception {
    TestServer.start();
    user = new User();
    user.id = System.nanoTime();
    user.account = "acc" + user.id;
    user.accountType = "gnotes";
  }

  private Folder insert(String name, int type, int status) {
    Folder folder = new Folder();
    folder.accountId = user.id;
    folder.name = name;
    folder.type = type;
    folder.status = status;
    return manager.insertFolder(folder);
  }

  private Map<String, Folder> local() {
    Map<String, Folder> byName = new HashMap<>();
    for (Folder f : Folder.queryFolders(user.id, null, null, GNotesApplication.getInstance().getDBHelper())) {
      byName.put(f.name, f);
    }
    return byName;
  }

  private File localFile() {
    return new File(FileConstants.AppFiles.GNOTES_NOTES_DIR, Encryptor.encrypt(user.account + " " + user.accountType));
  }

  @Test
  public void insertUpdateDelete() {
    Folder first = insert("a", 1, 0);
    Folder second = insert("b", 1, 0);
    assertFalse(second.sid.isEmpty());
    // Both folders are inserted with type 1, yet the first is expected to come back with type 0
    // while the second keeps 1.
    assertEquals(0, local().get("a").type);
    assertEquals(1, local().get("b").type);
    second.name = "c";
    assertTrue(manager.updateFolder(second));
    assertTrue(manager.deleteFolderById(first.id));
    assertEquals(local().keySet(), Set.of("c"));
  }

  @Test
  public void pushSendsOnlyWhenUnsynced() throws Exception {
    insert("synced", 0, 2);
    manager.pushLocalFoldersToRemote(user);
    assertFalse(localFile().exists());
    insert("fresh", 0, 0);
    manager.pushLocalFoldersToRemote(user);
    assertTrue(localFile().exists());
    assertEquals(2, local().get("fresh").status);
  }

  @Test
  public void rejectedPushStaysUnsyncedAndLocalFileRestores() throws Exception {
    // 70000 characters exceed the server's 65536-character limit on the backup value, so the push
    // is refused and the folder stays at status 0. The test then expects the local file to restore
    // it at status 2.
    String big = "x".repeat(70000);
    insert(big, 0, 0);
    manager.pushLocalFoldersToRemote(user);
    assertEquals(0, local().get(big).status);
    assertTrue(manager.deleteFolderById(local().get(big).id));
    assertTrue(manager.saveRemoteFoldersToLocal(user));
    assertEquals(2, local().get(big).status);
  }

  @Test
  public void mergeRemoteFolders() throws Exception {
    // With nothing backed up yet, the merge is expected to return false.
    assertFalse(manager.saveRemoteFoldersToLocal(user));
    Folder edited = insert("edited", 0, 0);
    Folder stale = insert("stale", 0, 0);
    Folder gone = insert("gone", 0, 0);
    manager.pushLocalFoldersToRemote(user);
    edited.name = "edited locally";
    edited.status = 1;
    manager.updateFolder(edited);
    stale.name = "changed";
    stale.status = 2;
    manager.updateFolder(stale);
    manager.deleteFolderById(gone.id);
    // Expected merge: the folder edited locally (status 1) keeps its new name, and the synced one
    // (status 2) reverts to its backed-up name. The locally deleted folder returns, and a synced
    // folder missing from the backup is dropped.
    insert("removed remotely", 0, 2);
    assertTrue(manager.saveRemoteFoldersToLocal(user));
    assertEquals(Set.of("edited locally", "stale", "gone"), local().keySet());
    // After the backup is overwritten with an empty list, the next merge is expected to leave all
    // three local folders in place.
    new HttpHelper().post("https://api.notes-backup.example/api/v1/backup", new JSONObject().put("type", "folder").put("value", "[]")
        .put("appId", "YOUR_APP_ID").put("userId", Encryptor.encrypt(user.account)));
    assertTrue(manager.saveRemoteFoldersToLocal(user));
    assertEquals(3, local().size());
  }
}
