/*
 * Creates one NoteEditor bound to the given text view and state listener, and hands it out to
 * callers.
 */
package org.quadarix.gnotes.editor;

import android.widget.EditText;
import org.quadarix.gnotes.state.StateChangeListener;

public class EditorManager {
  final NoteEditor editor;

  public EditorManager(EditText view, StateChangeListener listener) {
    editor = new NoteEditor(view, listener);
  }

  public NoteEditor getEditor() {
    return editor;
  }
}
