/*
 * Commands for NoteEditor.execute: undo, redo, insert the given time text, insert a newline.
 */
package org.quadarix.gnotes.editor;

public enum EditorAction {
  UNDO, REDO, ADD_TIME, ADD_PARAGRAPH
}
