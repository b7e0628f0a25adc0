/*
 * Account-level folder operations on the application's database helper, delegating to Folder's
 * static methods. hasUnsyncedFolders stores, per account in EntityStatusCacheManager, whether any
 * folder has a status other than 2. Folder's writes invalidate that entry, so the next call
 * queries again.
 */
package org.quadarix.gnotes.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.cache.EntityStatusCacheManager;
import org.quadarix.gnotes.data.GNotesDBHelper;
import org.quadarix.gnotes.model.Folder;

public class FolderService {

  private static GNotesDBHelper db() {
    return GNotesApplication.getInstance().getDBHelper();
  }

  public Map<String, Folder> getFolderMapBySid(long accountId) {
    Map<String, Folder> map = new HashMap<String, Folder>();
    for (Folder folder : Folder.queryFolders(accountId, null, null, db())) {
      // When two folders share a sid, the later one in folder_order replaces the earlier in the
      // map.
      map.put(folder.sid, folder);
    }
    return map;
  }

  public int getMinFolderOrder(long accountId) {
    List<Folder> folders = Folder.queryFolders(accountId, null, null, db());
    // Rows come back sorted by folder_order ascending, so the first row holds the minimum. An
    // account with no folders gives 0.
    return folders.isEmpty() ? 0 : folders.get(0).order;
  }

  public Folder insertFolder(Folder folder) {
    return Folder.insertFolder(folder, db());
  }

  public boolean updateFolder(Folder folder) {
    return Folder.updateFolder(folder, db());
  }

  public boolean deleteFolder(Folder folder) {
    return Folder.deleteFolderById(folder.id, db());
  }

  public boolean hasUnsyncedFolders(long accountId) {
    EntityStatusCacheManager cache = EntityStatusCacheManager.getInstance();
    Boolean unsynced = cache.get(accountId);
    // A cache miss queries the database and stores the result, so repeated calls are answered from
    // the cache until a folder write invalidates it.
    if (unsynced == null) {
      unsynced = !Folder.queryFolders(accountId, "status!=2", null, db()).isEmpty();
      cache.put(accountId, unsynced);
    }
    return unsynced;
  }
}
