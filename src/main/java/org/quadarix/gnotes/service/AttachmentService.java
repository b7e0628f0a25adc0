/*
 * Maintains upload and download flags on attachment rows through the application's database
 * helper. mark sets any integer column on one row. The two getters select flagged rows for an
 * account, up to a size limit and ordered by _id. FileUpDownJobExecutor sets a flag back to 0
 * after a successful transfer.
 */
package org.quadarix.gnotes.service;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.data.Attachment;

public class AttachmentService {

  public void markToUpload(long id) {
    mark(id, "to_upload", 1);
  }

  public void markToDownload(long id) {
    mark(id, "to_download", 1);
  }

  public void mark(long id, String column, int value) {
    ContentValues values = new ContentValues();
    values.put(column, value);
    GNotesApplication.getInstance().getDBHelper().getWritableDatabase()
        .update("attachments", values, "_id=?", new String[] {String.valueOf(id)});
  }

  public List<Attachment> getAttachmentsToUpload(int maxSize, long userId) {
    return query("to_upload", maxSize, userId);
  }

  public List<Attachment> getAttachmentsToDownload(int maxSize, long userId) {
    return query("to_download", maxSize, userId);
  }

  private List<Attachment> query(String column, int maxSize, long userId) {
    Cursor c = GNotesApplication.getInstance().getDBHelper().getReadableDatabase().query("attachments",
        new String[] {"_id", "note_id", "note_sid", "sid", "file_name", "local_path", "size"},
        column + "=1 AND size<=? AND account_id=?",
        new String[] {String.valueOf(maxSize), String.valueOf(userId)}, null, null, "_id");
    List<Attachment> list = new ArrayList<Attachment>();
    while (c.moveToNext()) {
      Attachment a = new Attachment();
      a.id = c.getLong(0);
      // Taken from the parameter because the query already limits rows to this account.
      a.accountId = userId;
      a.noteId = c.getLong(1);
      a.noteSid = c.getString(2);
      a.sid = c.getString(3);
      a.fileName = c.getString(4);
      a.localPath = c.getString(5);
      a.size = c.getLong(6);
      list.add(a);
    }
    c.close();
    return list;
  }
}
