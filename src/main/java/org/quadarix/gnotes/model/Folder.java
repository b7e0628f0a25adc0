/*
 * Row model and static data access for the folders table, working through the GNotesDBHelper that
 * is passed in. Each write also invalidates the account's EntityStatusCacheManager entry, so
 * FolderService recomputes its unsynced-folder flag on the next read. queryFolders builds Folder
 * objects for one account in folder_order order. values maps the fields to columns for inserts and
 * updates.
 */
package org.quadarix.gnotes.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.quadarix.gnotes.cache.EntityStatusCacheManager;
import org.quadarix.gnotes.data.GNotesDBHelper;

public class Folder {
  public long id;
  public long accountId;
  public String sid;
  public String name;
  public int type;
  public int order;
  public int status;

  public static void clearDefaultFolder(long accountId, GNotesDBHelper helper) {
    ContentValues values = new ContentValues();
    values.put("type", 0);
    // Sets type from 1 to 0 for every folder of the account in one update.
    helper.getWritableDatabase().update("folders", values, "account_id=? AND type=1", args(accountId));
    EntityStatusCacheManager.getInstance().invalidate(accountId);
  }

  public static Folder insertFolder(Folder folder, GNotesDBHelper helper) {
    // The new row id replaces folder.id; SQLiteDatabase.insert returns -1 when the insert fails.
    folder.id = helper.getWritableDatabase().insert("folders", null, folder.values());
    EntityStatusCacheManager.getInstance().invalidate(folder.accountId);
    return folder;
  }

  public static boolean updateFolder(Folder folder, GNotesDBHelper helper) {
    EntityStatusCacheManager.getInstance().invalidate(folder.accountId);
    // Returns true only when at least one row with that _id was updated.
    return helper.getWritableDatabase().update("folders", folder.values(), "_id=?", args(folder.id)) > 0;
  }

  public static boolean deleteFolderById(long folderId, GNotesDBHelper helper) {
    // account_id has to be read before the delete, because the row is gone afterwards. If no row
    // matches, the cache is left alone and the delete returns false.
    Cursor c = helper.getReadableDatabase().query("folders", new String[] {"account_id"}, "_id=?",
        args(folderId), null, null, null);
    if (c.moveToFirst()) {
      EntityStatusCacheManager.getInstance().invalidate(c.getLong(0));
    }
    c.close();
    return helper.getWritableDatabase().delete("folders", "_id=?", args(folderId)) > 0;
  }

  public static List<Folder> queryFolders(long accountId, String selection, String[] selectionArgs,
      GNotesDBHelper helper) {
    // The account id must be the first bound argument because the selection text starts with
    // account_id=?. The caller's arguments follow in order: account 7 with selection "status!=?"
    // and args {"2"} becomes "account_id=? AND (status!=?)" bound to {"7","2"}. The parentheses
    // keep an OR in the caller's selection inside the account filter.
    List<String> all = new ArrayList<String>(Arrays.asList(String.valueOf(accountId)));
    if (selectionArgs != null) {
      all.addAll(Arrays.asList(selectionArgs));
    }
    Cursor c = helper.getReadableDatabase().query("folders",
        new String[] {"_id", "sid", "name", "type", "folder_order", "status"},
        "account_id=?" + (selection == null ? "" : " AND (" + selection + ")"),
        all.toArray(new String[0]), null, null, "folder_order");
    List<Folder> folders = new ArrayList<Folder>();
    while (c.moveToNext()) {
      Folder f = new Folder();
      f.id = c.getLong(0);
      // Taken from the parameter rather than the cursor, since the query already limits rows to
      // this account.
      f.accountId = accountId;
      f.sid = c.getString(1);
      f.name = c.getString(2);
      f.type = c.getInt(3);
      f.order = c.getInt(4);
      f.status = c.getInt(5);
      folders.add(f);
    }
    c.close();
    return folders;
  }

  public static void markFoldersSynced(long accountId, GNotesDBHelper helper) {
    ContentValues values = new ContentValues();
    // Writes status 2 to every folder of the account. FolderService counts any status other than 2
    // as unsynced.
    values.put("status", 2);
    helper.getWritableDatabase().update("folders", values, "account_id=?", args(accountId));
    EntityStatusCacheManager.getInstance().invalidate(accountId);
  }

  private ContentValues values() {
    ContentValues values = new ContentValues();
    // _id is left out, so an update keeps the row's id and an insert lets the database assign one.
    values.put("account_id", accountId);
    values.put("sid", sid);
    values.put("name", name);
    values.put("type", type);
    values.put("folder_order", order);
    values.put("status", status);
    return values;
  }

  private static String[] args(long value) {
    return new String[] {String.valueOf(value)};
  }

  @Override
  public String toString() {
    return "Folder[" + id + "," + sid + "," + name + "," + type + "," + order + "," + status + "]";
  }
}
