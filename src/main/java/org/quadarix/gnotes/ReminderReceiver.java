/*
 * Receives a note's reminder alarm and posts a notification with that note's text, looked up by
 * the note_id extra.
 */
package org.quadarix.gnotes;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import migu.dayup.gnotes.R;

public class ReminderReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    long id = intent.getLongExtra("note_id", 0);
    Cursor c = GNotesApplication.getInstance().getDBHelper().getReadableDatabase()
        .rawQuery("SELECT content FROM notes WHERE _id=?", new String[] {String.valueOf(id)});
    // A note deleted since the alarm was set has no row, so nothing is posted.
    if (c.moveToFirst()) {
      String title = context.getString(R.string.note_reminder);
      NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Creating a channel that already exists does not fail, so it is done on every alarm.
      nm.createNotificationChannel(new NotificationChannel("reminder", title,
          NotificationManager.IMPORTANCE_HIGH));
      // The note id doubles as the notification id, so a repeat reminder for the same note
      // replaces the earlier notification.
      nm.notify((int) id, new Notification.Builder(context, "reminder").setSmallIcon(android.R.drawable.ic_popup_reminder)
          .setContentTitle(title).setContentText(c.getString(0)).build());
    }
    c.close();
  }
}
