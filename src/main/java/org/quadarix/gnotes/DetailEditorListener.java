/*
 * Carries out editor toolbar actions for the detail screen. Undo, redo, time and paragraph
 * insertion become editor actions on the current editor, and clearing the selection clears editor
 * focus. Picking a contact saves the note and launches the system contact picker. Whether there is
 * content is answered by the controller's edit-mode flag.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Toast;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.editor.EditorAction;
import org.quadarix.gnotes.editor.EditorToolbarCallback;
import org.quadarix.gnotes.permission.PermissionHelper;
import org.quadarix.gnotes.permission.PermissionType;

final class DetailEditorListener implements EditorToolbarCallback {
  final GNotesDetailActivity host;

  DetailEditorListener(GNotesDetailActivity host) {
    this.host = host;
  }

  @Override
  public final void undo() {
    host.editorManager.getEditor().execute(EditorAction.UNDO, null);
  }

  @Override
  public final void redo() {
    host.editorManager.getEditor().execute(EditorAction.REDO, null);
  }

  @Override
  public final void pickContact() {
    // Returns early when the contacts permission check fails, so the note is not saved and the
    // picker is not started.
    if (!PermissionHelper.checkPermission(host,
        PermissionType.READ_CONTACTS)) {
      return;
    }
    // Saves the current edits before another activity takes the foreground.
    host.saveNote();
    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    try {
      // Request code 1017 ties the picker's result to the host's onActivityResult.
      host.startActivityForResult(intent, 1017);
    } catch (Exception e) {
      Toast.makeText(host, R.string.contact_not_found, Toast.LENGTH_SHORT).show();
    }

  }

  @Override
  public final void clearSelection() {
    host.editorManager.getEditor().clearFocus();
  }

  @Override
  public final boolean hasContent() {
    return host.noteController.isEditMode();
  }

  @Override
  public final void addTime(String str) {
    host.editorManager.getEditor().execute(EditorAction.ADD_TIME, str);
  }

  @Override
  public final void addParagraph() {
    host.editorManager.getEditor().execute(EditorAction.ADD_PARAGRAPH, null);
  }

}
