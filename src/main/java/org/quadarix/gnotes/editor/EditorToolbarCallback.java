/*
 * Editor toolbar operations: undo, redo, contacts, selection, content check and text insertion.
 */
package org.quadarix.gnotes.editor;

public interface EditorToolbarCallback {
  void undo();
  void redo();
  void pickContact();
  void clearSelection();
  boolean hasContent();
  void addTime(String str);
  void addParagraph();
}
