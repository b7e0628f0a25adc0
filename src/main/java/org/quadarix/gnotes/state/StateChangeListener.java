/*
 * Receives whether the note editor has focus, reported as the editing state.
 */
package org.quadarix.gnotes.state;

public interface StateChangeListener {
  void updateState(boolean editing);
}
