/*
 * Handles the database side of the note detail screen: it loads one note and its attachment rows,
 * writes edits back, adds file attachments, stores tags and reminders, and deletes the note. It
 * reads and writes the editor through the owning activity. The id field records the note's state:
 * 0 for a new note not yet stored, positive once inserted, and -1 after deletion. Methods that add
 * data to the note first save it with create set, so a row id and sid exist before other rows or
 * alarms refer to them.
 */
package org.quadarix.gnotes;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.*;
import java.io.*;
import java.util.*;
import migu.dayup.gnotes.R;
import org.quadarix.gnotes.constants.Constants;
import org.quadarix.gnotes.constants.FileConstants;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.utils.IdUtils;

public class NoteController implements DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
  final GNotesDetailActivity activity;
  /**
   * Attachments whose local file exists; missing holds those whose file is absent and must be
   * downloaded.
   */
  final ArrayList<Attachment> attachments = new ArrayList<>();
  final ArrayList<Attachment> missing = new ArrayList<>();
  long id;
  String sid;
  String tags;
  long created;
  long modified;
  boolean editMode;
  final Calendar when = Calendar.getInstance();

  NoteController(GNotesDetailActivity activity, long id) {
    this.activity = activity;
    this.id = id;
  }

  /**
   * Each call asks the helper for its writable database; SQLiteOpenHelper keeps and returns the
   * same open instance.
   */
  static SQLiteDatabase db() {
    return GNotesApplication.getInstance().getDBHelper().getWritableDatabase();
  }

  static String[] args(long v) {
    return new String[] {String.valueOf(v)};
  }

  String text() {
    return activity.editorManager.getEditor().getText();
  }

  public void reload() {
    // An id with no row, such as 0, leaves the fields and editor text as they were; attachments
    // are still reloaded.
    Cursor c = db().rawQuery("SELECT sid, content, tags, created, modified FROM notes WHERE _id=?", args(id));
    if (c.moveToFirst()) {
      sid = c.getString(0);
      activity.editorManager.getEditor().setText(c.getString(1));
      tags = c.getString(2);
      created = c.getLong(3);
      modified = c.getLong(4);
    }
    c.close();
    loadAttachments();
    // The activity's views must already be set up, since this rebuilds the attachment list and may
    // hide the loading indicator.
    activity.refreshAttachments();
  }

  void loadAttachments() {
    attachments.clear();
    missing.clear();
    Cursor c = db().rawQuery("SELECT _id, sid, file_name, local_path FROM attachments WHERE note_id=?", args(id));
    while (c.moveToNext()) {
      Attachment a = new Attachment();
      a.id = c.getLong(0);
      a.noteId = id;
      a.noteSid = sid;
      a.sid = c.getString(1);
      a.fileName = c.getString(2);
      // Each row is sorted by whether its stored local path exists right now; accountId and size
      // stay 0 here.
      a.localPath = c.getString(3);
      (new File(a.localPath).exists() ? attachments : missing).add(a);
    }
    c.close();
  }

  /**
   * Example: with id 0, save("", false) writes nothing and save("", true) inserts an empty note.
   * With id -1 nothing is ever written, so saves made after deletion do nothing.
   */
  void save(String content, boolean create) {
    ContentValues v = new ContentValues();
    v.put("content", content);
    // modified changes in memory even when no row is written.
    v.put("modified", modified = System.currentTimeMillis());
    if (id > 0) {
      db().update("notes", v, "_id=?", args(id));
    } else if (id == 0 && (create || content.length() > 0)) {
      v.put("account_id", GNotesApplication.getInstance().getCurrentUserId());
      v.put("sid", sid = IdUtils.generateSid());
      v.put("created", created = modified);
      // insert returns -1 on failure, which leaves the controller in the same no-write state as a
      // deleted note.
      id = db().insert("notes", null, v);
    }
  }

  public boolean addFile(File file) {
    // Makes sure the note row and its sid exist so the attachment row can refer to them.
    save(text(), true);
    try {
      String fileSid = IdUtils.generateSid();
      // Prefixing the new sid keeps files with the same name from colliding in the notes dir.
      File dest = new File(FileConstants.AppFiles.GNOTES_NOTES_DIR, fileSid + "_" + file.getName());
      dest.getParentFile().mkdirs();
      copy(new FileInputStream(file), dest);
      // Stores the copied file's path and size, with to_upload written as 1 instead of its default
      // 0.
      db().execSQL("INSERT INTO attachments (account_id, note_id, note_sid, sid, file_name, local_path, size,"
          + " to_upload) VALUES (?,?,?,?,?,?,?,1)", new Object[] {GNotesApplication.getInstance().getCurrentUserId(),
          id, sid, fileSid, file.getName(), dest.getPath(), dest.length()});
      // Only the lists are refreshed; the activity rebuilds the visible list itself.
      loadAttachments();
      return true;
    } catch (Exception e) {
      // Any failure, whether in copying or inserting, returns false.
      return false;
    }
  }

  static void copy(InputStream in, File dest) throws IOException {
    OutputStream out = new FileOutputStream(dest);
    byte[] buf = new byte[8192];
    // Reads until the end of the stream, when read returns -1; the 8 KB buffer keeps memory use
    // fixed for any file size.
    for (int n; (n = in.read(buf)) > 0;) {
      out.write(buf, 0, n);
    }
    in.close();
    out.close();
  }

  public void addFiles(ArrayList<String> list) {
    // A failure on one file is not reported, and the remaining files are still tried.
    for (String path : list) {
      addFile(new File(path));
    }
  }

  public void addAttachment(Attachment a) {
    attachments.add(a);
  }

  public boolean isEditMode() {
    return editMode;
  }

  void update(String column, Object value) {
    save(text(), true);
    // The column name goes into the statement text, so only fixed names such as tags and reminder
    // are passed; the value and id are bound arguments.
    db().execSQL("UPDATE notes SET " + column + "=? WHERE _id=?", new Object[] {value, id});
  }

  public void showTagDialog() {
    final EditText input = new EditText(activity);
    // The field is prefilled with the current tags; OK updates both the field and the row.
    input.setText(tags);
    new AlertDialog.Builder(activity).setView(input)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            update("tags", tags = input.getText().toString());
          }
        }).show();
  }

  public void deleteNote() {
    // This list holds only attachments with a local file, so missing ones have nothing to delete.
    for (Attachment a : attachments) {
      new File(a.localPath).delete();
    }
    db().delete("attachments", "note_id=?", args(id));
    db().delete("notes", "_id=?", args(id));
    // Set before finish so the save in the activity's onPause becomes a no-op instead of inserting
    // the note again.
    id = -1;
    activity.finish();
  }

  public void showReminderDialog() {
    // First the date picker, then onDateSet opens the time picker, then onTimeSet stores and
    // schedules the reminder; the pickers start from the last chosen time, or from now.
    new DatePickerDialog(activity, this, when.get(Calendar.YEAR), when.get(Calendar.MONTH),
        when.get(Calendar.DAY_OF_MONTH)).show();
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    when.set(year, month, day);
    // The final true selects a 24-hour clock.
    new TimePickerDialog(activity, this, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), true)
        .show();
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    when.set(Calendar.HOUR_OF_DAY, hour);
    when.set(Calendar.MINUTE, minute);
    // Seconds and milliseconds are cleared so the alarm fires exactly on the chosen minute.
    when.set(Calendar.SECOND, 0);
    when.set(Calendar.MILLISECOND, 0);
    // Saving comes first, which also gives a new note its id before that id goes into the intent
    // and the request code.
    update("reminder", when.getTimeInMillis());
    // PendingIntents with the same receiver and request code match, so a new reminder for a note
    // replaces its earlier alarm, and FLAG_UPDATE_CURRENT refreshes the extra.
    Intent intent = new Intent(activity, ReminderReceiver.class).putExtra("note_id", id);
    ((AlarmManager) activity.getSystemService(GNotesDetailActivity.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
        when.getTimeInMillis(), PendingIntent.getBroadcast(activity, (int) id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
  }

  public void startDrawing(long attachmentId, Constants.FileType type) {
    // The drawing comes back through request code 1022, where the activity attaches the saved PNG.
    activity.startActivityForResult(new Intent(activity, DrawingActivity.class).putExtra("type", type.name()),
        1022);
  }

  public void showNoteDetail() {
    new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.note_detail_text, GNotesDetailActivity.date(created),
            GNotesDetailActivity.date(modified), text().length()))
        .show();
  }

  public boolean shouldAnimateExit() {
    // Animates the exit unless the note was opened with ACTION_MAIN.
    return !Intent.ACTION_MAIN.equals(activity.getIntent().getAction());
  }
}
