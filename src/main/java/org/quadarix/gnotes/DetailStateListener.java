/*
 * Forwards each edit-state change to the detail screen, passing the editing flag unchanged.
 */
package org.quadarix.gnotes;

import org.quadarix.gnotes.state.StateChangeListener;

final class DetailStateListener implements StateChangeListener {
  final GNotesDetailActivity host;

  DetailStateListener(GNotesDetailActivity host) {
    this.host = host;
  }

  @Override
  public final void updateState(final boolean editing) {
    host.onEditStateChanged(editing);
  }

}
