/*
 * Unchecked exception that carries only a message.
 */
package org.quadarix.gnotes.sync.exception;

public class GNotesSyncException extends RuntimeException {
  public GNotesSyncException(String message) {
    super(message);
  }
}
