/*
 * Robolectric tests that drive GNotesDetailActivity through its editor, toolbar, options menu,
 * attachment panel, reminder and back handling. They check results in views, toasts, started
 * intents, alarms and the app's SQLite tables. The helpers open the screen, click, pick menu items
 * and answer start-for-result requests, and each one idles the main looper so posted work is done
 * before the next assert. Asserts such as _id=1 and the attachment counts assume every test starts
 * with empty tables.
 */
package org.quadarix.gnotes;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.BackgroundColorSpan;
import android.view.*;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import migu.dayup.gnotes.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.gnotes.pay.BillingService;
import org.quadarix.gnotes.sync.manager.AttachmentFileSyncManager;
import org.quadarix.widget.MoveBackDialog;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NoteScreenTest {
  final Application ctx = RuntimeEnvironment.getApplication();
  ActivityController<GNotesDetailActivity> c;
  GNotesDetailActivity a;
  EditText ed;

  /**
   * Runs every task due on the main looper.
   */
  static void idle() {
    ShadowLooper.idleMainLooper();
  }
  /**
   * A note_id of 0 opens a new note, which the tests later find as _id 1; setup() runs create
   * through resume, and each call replaces c, a and ed.
   */
  void open(long id) {
    c = Robolectric.buildActivity(GNotesDetailActivity.class, new Intent().putExtra("note_id", id)).setup();
    a = c.get();
    ed = a.findViewById(R.id.note_editor);
  }
  String text() {
    return ed.getText().toString();
  }
  void click(int id) {
    a.findViewById(id).performClick();
    idle();
  }
  /**
   * Calls onOptionsItemSelected directly, with the item from the menu the shadow captured during
   * setup.
   */
  void menu(int id) {
    a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(id));
    idle();
  }
  /**
   * Returns the first column of the first row as text, so counts come back as strings such as "7".
   */
  String q(String sql) {
    return DatabaseUtils.stringForQuery(GNotesApplication.getInstance().getDBHelper().getReadableDatabase(), sql, null);
  }
  IntentForResult next() {
    return shadowOf(a).getNextStartedActivityForResult();
  }
  void result(IntentForResult r, Intent data) {
    shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
    idle();
  }
  /**
   * Writes the file's own name as its content, so a copied attachment can later be checked against
   * its name.
   */
  Uri tmp(String name) throws Exception {
    File f = new File(ctx.getFilesDir(), name);
    Files.write(f.toPath(), name.getBytes());
    return Uri.fromFile(f);
  }
  /**
   * Checks which permission was requested, then discards one queued start and requires that none
   * follow, so no picker was launched alongside the request.
   */
  void asked(String perm) {
    assertEquals(perm, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    next();
    assertNull(next());
  }
  /**
   * DatePickerDialog and TimePickerDialog are AlertDialogs too, so this confirms them as well.
   */
  void ok(Dialog d) {
    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }
  AlertDialog dialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }
  String file(String where) throws Exception {
    return new String(Files.readAllBytes(new File(q("SELECT local_path FROM attachments WHERE " + where)).toPath()),
        "ISO-8859-1");
  }
  int shown() {
    return ((ViewGroup) a.findViewById(R.id.attachments)).getChildCount();
  }

  @Test
  public void writeLeaveReopen() {
    open(0);
    ed.append("hello");
    c.pause();
    // Pausing alone must save the note before the screen is rebuilt from id 1.
    assertEquals("hello", q("SELECT content FROM notes WHERE _id=1"));
    open(1);
    assertEquals("hello", text());
  }

  @Test
  public void editorToolbar() {
    open(0);
    View bar = a.findViewById(R.id.note_toolbar);
    ed.requestFocus();
    assertEquals(VISIBLE, bar.getVisibility());
    ed.append("a");
    ed.append("b");
    // Undo removes only the last append, which leaves a; redo brings b back.
    click(R.id.tool_undo);
    assertEquals("a", text());
    click(R.id.tool_redo);
    assertEquals("ab", text());
    click(R.id.tool_paragraph);
    click(R.id.tool_time);
    // After the paragraph tool's newline, the time tool appends a four-digit year, month, day,
    // hours and minutes.
    assertTrue(text().matches("ab\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    click(R.id.tool_clear);
    assertEquals(GONE, bar.getVisibility());
  }

  @Test
  public void insertContact() {
    open(0);
    click(R.id.tool_contact);
    // Without READ_CONTACTS, the first tap only asks for it.
    asked(READ_CONTACTS);
    shadowOf(ctx).grantPermissions(READ_CONTACTS);
    // With checkActivities on, no activity resolves the picker intent, so the screen reports
    // contact_not_found instead.
    shadowOf(ctx).checkActivities(true);
    click(R.id.tool_contact);
    assertEquals(ctx.getString(R.string.contact_not_found), ShadowToast.getTextOfLatestToast());
    shadowOf(ctx).checkActivities(false);
    click(R.id.tool_contact);
    IntentForResult r = next();
    // The pick must come back on request code 1017.
    assertEquals(1017, r.requestCode);
    Uri u = Uri.parse("content://com.android.contacts/contacts/7");
    // The faked cursor has a first row and returns the same name for every column, so the inserted
    // text is exactly that name.
    shadowOf(ctx.getContentResolver()).setCursor(u, new BaseCursor() {
      public boolean moveToFirst() { return true; }
      public String getString(int i) { return "Alice"; }
      public void close() { }
    });
    result(r, new Intent().setData(u));
    assertEquals("Alice", text());
  }

  @Test
  public void attachments() throws Exception {
    open(0);
    click(R.id.tool_attach);
    click(R.id.attach_photo);
    result(next(), new Intent().setData(tmp("p.jpg")));
    assertEquals(ctx.getString(R.string.add_attach_photo_success), ShadowToast.getTextOfLatestToast());
    click(R.id.attach_camera);
    result(next(), new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    click(R.id.attach_file);
    // The file request r is answered twice: first with a single Uri, then with ClipData that holds
    // two.
    IntentForResult r = next();
    result(r, new Intent().setData(tmp("f.txt")));
    ClipData clip = ClipData.newRawUri("", tmp("g.txt"));
    clip.addItem(new ClipData.Item(tmp("h.txt")));
    Intent i = new Intent();
    i.setClipData(clip);
    result(r, i);
    click(R.id.attach_record);
    asked(RECORD_AUDIO);
    shadowOf(ctx).grantPermissions(RECORD_AUDIO);
    click(R.id.attach_record);
    result(next(), new Intent().setData(tmp("r.amr")));
    click(R.id.attach_handwrite);
    r = next();
    DrawingActivity d = Robolectric.buildActivity(DrawingActivity.class, r.intent).setup().get();
    // A press at 1,1 and a move to 40,40 draw one stroke; back then leaves the drawing as the
    // activity's result.
    d.pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    d.pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 40, 0));
    d.onBackPressed();
    result(r, shadowOf(d).getResultIntent());
    // Seven rows, all queued for upload: photo, camera bitmap, one file, two clip items, the
    // recording and the drawing.
    assertEquals("7", q("SELECT COUNT(*) FROM attachments WHERE note_id=1 AND to_upload=1"));
    assertEquals(7, shown());
    assertEquals("h.txt", file("file_name='h.txt'"));
    // The seventh attachment, the drawing, is stored as PNG, whose bytes start with 0x89 and then
    // PNG.
    assertTrue(file("_id=7").startsWith("\u0089PNG"));
  }

  @Test
  public void menuItems() {
    open(0);
    ed.setText("one\ntwo");
    // The tag dialog's view is an EditText; confirming stores its text in the tags column.
    menu(R.id.tag);
    ((EditText) shadowOf(dialog()).getView()).setText("work");
    ok(dialog());
    assertEquals("work", q("SELECT tags FROM notes"));
    // Checklist puts a box before each line; the second toggle restores plain lines, as the send
    // check below expects one\ntwo.
    menu(R.id.checklist);
    assertEquals("☐ one\n☐ two", text());
    menu(R.id.checklist);
    menu(R.id.detail);
    // The details message must end with 7, the length of one\ntwo.
    assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("7"));
    // Send asks for confirmation first, and the shared text is the note's plain content.
    menu(R.id.send);
    ok(dialog());
    assertEquals("one\ntwo", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    menu(R.id.find);
    ((EditText) a.findViewById(R.id.find_input)).setText("o");
    // Searching for o in one\ntwo matches at index 0 and index 6, which gives two highlight spans
    // within 0..7.
    assertEquals(2, ed.getText().getSpans(0, 7, BackgroundColorSpan.class).length);
    menu(R.id.delete);
    // Delete finishes the screen and removes the note's row.
    assertTrue(a.isFinishing());
    assertEquals("0", q("SELECT COUNT(*) FROM notes"));
  }

  @Test
  public void reminderNeedsPurchase() throws Exception {
    open(0);
    ed.setText("call");
    // Without a purchase, reminder opens UserUpgradeActivity and shows no dialog.
    menu(R.id.reminder);
    assertEquals(UserUpgradeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertNull(ShadowDialog.getLatestDialog());
    // Adds a pro purchase that stays valid for one more day, 86400000 ms.
    BillingService.addPurchase(ctx, "pro", System.currentTimeMillis() + 86400000L, true);
    menu(R.id.reminder);
    // With the purchase, reminder shows a date picker and then a time picker, and each is
    // confirmed with its positive button.
    DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
    dp.updateDate(2030, 0, 2);
    ok(dp);
    TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
    tp.updateTime(9, 30);
    ok(tp);
    // Months are zero-based in both updateDate and GregorianCalendar, and the calendar uses the
    // default time zone, so t is the picked moment in millis.
    long t = new GregorianCalendar(2030, 0, 2, 9, 30).getTimeInMillis();
    assertEquals("" + t, q("SELECT reminder FROM notes"));
    // The same millis must be both stored and set as the next alarm.
    assertEquals(t, shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
    // Flagging the app as installed on external storage makes reminder show MoveBackDialog, whose
    // button must open the app details settings.
    ctx.getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
    menu(R.id.reminder);
    ok((MoveBackDialog) ShadowDialog.getLatestDialog());
    assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        shadowOf(ctx).getNextStartedActivity().getAction());
  }

  @Test
  public void backOrder() {
    open(0);
    menu(R.id.find);
    ed.requestFocus();
    click(R.id.tool_attach);
    // Back closes one layer at a time: first the find bar, while the attach panel stays open.
    a.onBackPressed();
    assertEquals(GONE, a.findViewById(R.id.find_input).getVisibility());
    assertTrue(a.attachPanel.isShowing());
    // Next comes the attach panel, and the editor keeps its focus.
    a.onBackPressed();
    assertFalse(a.attachPanel.isShowing());
    assertTrue(ed.hasFocus());
    // The third back only clears the editor focus and does not finish the screen.
    a.onBackPressed();
    assertFalse(ed.hasFocus() || a.isFinishing());
    // Only the fourth back finishes the screen, using slide_out_right as the exit animation.
    a.onBackPressed();
    assertTrue(a.isFinishing());
    assertEquals(R.anim.slide_out_right, shadowOf(a).getPendingTransitionExitAnimationResourceId());
  }

  @Test
  public void missingFileDownloaded() throws Exception {
    // Signs in with a name unique to this run.
    TestServer.signIn(ctx, "n" + System.nanoTime());
    open(0);
    click(R.id.tool_attach);
    click(R.id.attach_file);
    IntentForResult r = next();
    result(r, new Intent().setData(tmp("up.txt")));
    // Both files attach, but only the first is uploaded before both local copies are deleted.
    result(r, new Intent().setData(tmp("lost.txt")));
    var up = a.noteController.attachments.get(0);
    boolean[] done = {false};
    AttachmentFileSyncManager.getInstance().uploadAttachmentManual(up, (x, ok) -> done[0] = ok);
    TestServer.waitFor(() -> done[0]);
    new File(up.localPath).delete();
    new File(a.noteController.attachments.get(1).localPath).delete();
    // Only create() runs; loading_progress must be visible and then hide once the missing files
    // have been handled.
    a = Robolectric.buildActivity(GNotesDetailActivity.class, new Intent().putExtra("note_id", 1L)).create().get();
    View loading = a.findViewById(R.id.loading_progress);
    assertEquals(VISIBLE, loading.getVisibility());
    TestServer.waitFor(() -> loading.getVisibility() != VISIBLE);
    // Only the uploaded file comes back: one view, content downloaded again as up.txt, and no
    // pending upload or download left on row 1.
    assertEquals(1, shown());
    assertEquals("up.txt", file("_id=1"));
    assertEquals("0", q("SELECT to_upload + to_download FROM attachments WHERE _id=1"));
  }
}
