/*
 * Adds snapshot-based undo and redo to an EditText. Each recorded edit appends the whole text to a
 * history list, and pos marks the snapshot currently shown. Writes made by restore are flagged so
 * they are not recorded. Focus changes go to a StateChangeListener as the editing state.
 */
package org.quadarix.gnotes.editor;

import android.text.*;
import android.view.View;
import android.widget.EditText;
import java.util.ArrayList;
import org.quadarix.gnotes.state.StateChangeListener;

public class NoteEditor implements TextWatcher, View.OnFocusChangeListener {
  public final EditText view;
  final StateChangeListener listener;
  final ArrayList<String> history = new ArrayList<>();
  /**
   * Index in history of the snapshot that the view currently shows.
   */
  int pos;
  /**
   * True only while restore writes to the view, so afterTextChanged does not record that write as
   * an edit.
   */
  boolean restoring;

  NoteEditor(EditText view, StateChangeListener listener) {
    this.view = view;
    this.listener = listener;
    view.addTextChangedListener(this);
    view.setOnFocusChangeListener(this);
    // Seeds history with one empty snapshot, so pos 0 is valid from the start.
    setText("");
  }

  public String getText() {
    return view.getText().toString();
  }

  public void setText(String text) {
    restore(text);
    // History is cleared after restore, so the loaded text becomes the only snapshot and undo
    // cannot go back before it.
    history.clear();
    history.add(text);
    pos = 0;
  }

  public void insert(String text) {
    // getSelectionStart returns -1 when there is no cursor, so the text is inserted at the start
    // instead. The insertion passes through the watcher and is recorded like typing.
    view.getText().insert(Math.max(view.getSelectionStart(), 0), text);
  }

  public void execute(EditorAction action, String arg) {
    switch (action) {
    case UNDO:
      if (pos > 0) {
        restore(history.get(--pos));
      }
      break;
    case REDO:
      if (pos < history.size() - 1) {
        restore(history.get(++pos));
      }
      break;
    case ADD_TIME:
      insert(arg);
      break;
    // This branch covers ADD_PARAGRAPH; it inserts a newline and ignores arg.
    default:
      insert("\n");
      break;
    }
  }

  void restore(String text) {
    restoring = true;
    view.setText(text);
    view.setSelection(text.length());
    restoring = false;
  }

  public void clearFocus() {
    view.clearFocus();
  }

  public boolean handleBack() {
    if (!view.hasFocus()) {
      return false;
    }
    clearFocus();
    return true;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    listener.updateState(hasFocus);
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!restoring) {
      // An edit made after undo drops the redo tail. With history [a,b,c] and pos 0, typing x
      // gives [a,x] and pos 1.
      history.subList(pos + 1, history.size()).clear();
      history.add(s.toString());
      pos++;
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
