/*
 * The note editor screen owns the view helpers and listener objects, and hands database work to
 * NoteController. NoteController reads the note into the editor and sorts its attachments into
 * present and missing. Missing attachment files are downloaded on open, and pending counts the
 * downloads still outstanding so the loading indicator stays up until the count reaches zero.
 * Results from the camera, gallery, contacts, recorder, drawing pad and attachment chooser come
 * back through onActivityResult by request code. The note is saved on pause and whenever edit mode
 * ends.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.*;
import android.text.format.DateFormat;
import android.view.*;
import android.widget.*;
import java.io.*;
import migu.dayup.gnotes.R;
import org.quadarix.activities.BaseAcitivity;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.detail.*;
import org.quadarix.gnotes.editor.EditorManager;
import org.quadarix.gnotes.sync.manager.AttachmentFileSyncManager;

public class GNotesDetailActivity extends BaseAcitivity {
  NoteController noteController;
  EditorManager editorManager;
  AttachPanel attachPanel;
  FindBar findBar;
  AttachmentChooser attachmentChooser;
  View loadingView;
  Chronometer loadingProgress;
  /**
   * The number of attachment downloads still outstanding; AttachmentLoadCallback decrements it and
   * may run off the UI thread.
   */
  volatile int pending;
  View toolbar;
  ViewGroup attachmentsView;
  DetailMenuListener menuListener;
  DetailEditorListener editorListener;
  DetailAttachListener attachListener;
  AttachPhotoCallback photoCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note_detail);
    menuListener = new DetailMenuListener(this);
    editorListener = new DetailEditorListener(this);
    attachListener = new DetailAttachListener(this);
    photoCallback = new AttachPhotoCallback(this);
    EditText editor = findViewById(R.id.note_editor);
    editorManager = new EditorManager(editor, new DetailStateListener(this));
    attachPanel = new AttachPanel(findViewById(R.id.attach_panel), menuListener);
    findBar = new FindBar(findViewById(R.id.find_input), editor);
    attachmentChooser = new AttachmentChooser(this, attachListener);
    // One view serves as both the loading view and the Chronometer, so the two fields point to the
    // same object.
    loadingView = loadingProgress = findViewById(R.id.loading_progress);
    toolbar = findViewById(R.id.note_toolbar);
    attachmentsView = findViewById(R.id.attachments);
    // A missing note_id gives 0, which NoteController treats as a new note not yet stored.
    noteController = new NoteController(this, getIntent().getLongExtra("note_id", 0));
    // Must come after editorManager, menuListener and attachmentsView are set, because reload
    // writes into the editor and calls refreshAttachments.
    noteController.reload();
    // Read only after reload has filled missing; pending was still 0 while reload ran, so its
    // refresh hid the indicator before it is shown here.
    pending = noteController.missing.size();
    if (pending > 0) {
      menuListener.showLoading();
      AttachmentLoadCallback callback = new AttachmentLoadCallback(this);
      for (Attachment a : noteController.missing) {
        AttachmentFileSyncManager.getInstance().downloadAttachmentManual(a, callback);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.note_detail, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return menuListener.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    menuListener.exitNote();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    menuListener.refreshNote();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Saves with create false, so leaving the screen does not write a brand-new empty note.
    saveNote();
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.tool_undo:
      editorListener.undo();
      break;
    case R.id.tool_redo:
      editorListener.redo();
      break;
    case R.id.tool_time:
      editorListener.addTime(date(System.currentTimeMillis()));
      break;
    case R.id.tool_paragraph:
      editorListener.addParagraph();
      break;
    case R.id.tool_contact:
      editorListener.pickContact();
      break;
    case R.id.tool_clear:
      editorListener.clearSelection();
      break;
    // Any other view id, such as the attach button, toggles the attach panel open or closed.
    default:
      if (menuListener.isAttachmentShowing()) {
        menuListener.onCloseAttachPanel();
      } else {
        attachPanel.show();
      }
    }
  }

  /**
   * Formats as year-month-day followed by 24-hour hours and minutes; the result is used for
   * inserted timestamps and the note info dialog.
   */
  static String date(long time) {
    return DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
  }

  void startForResult(Intent intent, int request) {
    // With no app to handle the intent, startActivityForResult throws ActivityNotFoundException,
    // and the toast is shown instead of a crash.
    try {
      startActivityForResult(intent, request);
    } catch (Exception e) {
      Toast.makeText(this, R.string.note_no_app, Toast.LENGTH_SHORT).show();
    }
  }

  void takePhoto() {
    // Without an output Uri, the camera returns only a small thumbnail bitmap in the result
    // extras, which request 1018 saves.
    startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1018);
  }

  void pickPhoto() {
    startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1019);
  }

  void startRecording() {
    startForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 1021);
  }

  public File copyToCache(Uri uri) {
    try {
      // The cached copy is named after the Uri's last path segment; any failure returns null.
      File file = new File(getCacheDir(), uri.getLastPathSegment());
      NoteController.copy(getContentResolver().openInputStream(uri), file);
      return file;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled picks are ignored for every request code. The codes are 1017 contact, 1018 camera
    // thumbnail, 1019 gallery image, 1020 attachment chooser, 1021 sound recording and 1022
    // drawing.
    if (resultCode != RESULT_OK) {
      return;
    } else if (requestCode == 1020) {
      attachmentChooser.onResult(data);
    } else if (requestCode == 1017) {
      // Only the display name column is read from the picked contact, and it is inserted into the
      // editor.
      Cursor c = getContentResolver().query(data.getData(),
          new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
      if (c != null) {
        if (c.moveToFirst()) {
          editorManager.getEditor().insert(c.getString(0));
        }
        c.close();
      }
    } else if (requestCode == 1018) {
      photoCallback.onFileSelected(DrawingActivity.save(this, (Bitmap) data.getExtras().get("data"), "photo_"));
    } else if (requestCode == 1019) {
      photoCallback.onFileSelected(copyToCache(data.getData()));
    } else if (requestCode == 1022) {
      // DrawingActivity returns a file Uri, so its path is the PNG file in the cache dir.
      attachListener.onFileAttached(new File(data.getData().getPath()));
    } else if (requestCode == 1021) {
      // The recording is first copied into the cache dir; a failed copy passes null on.
      attachListener.onFileAttached(copyToCache(data.getData()));
    }
  }

  /**
   * Rebuilds the list from scratch with one label per attachment whose file exists locally;
   * missing attachments are not shown.
   */
  void onAttachmentsChanged() {
    attachmentsView.removeAllViews();
    for (Attachment a : noteController.attachments) {
      TextView view = new TextView(this);
      view.setText(a.fileName);
      attachmentsView.addView(view);
    }
  }

  void refreshAttachments() {
    // The indicator stays while downloads are outstanding, and the list is rebuilt either way.
    if (pending <= 0) {
      menuListener.hideLoading();
    }
    onAttachmentsChanged();
  }

  void saveNote() {
    noteController.save(editorManager.getEditor().getText(), false);
  }

  void toggleChecklist() {
    String t = editorManager.getEditor().getText();
    // The choice rests on the first line only. If it starts with the box, the box is stripped from
    // every line; otherwise one is added to every line. Example: "a\nb" becomes "☐ a\n☐ b" and
    // back again.
    editorManager.getEditor().view.setText(t.startsWith("☐ ") ? t.replaceAll("(?m)^☐ ", "")
        : t.replaceAll("(?m)^", "☐ "));
  }

  void onEditStateChanged(boolean editing) {
    noteController.editMode = editing;
    // The toolbar shows only when the editor has content, whatever the mode.
    toolbar.setVisibility(editorListener.hasContent() ? View.VISIBLE : View.GONE);
    // Leaving edit mode saves at once instead of waiting for onPause.
    if (!editing) {
      saveNote();
    }
  }
}
