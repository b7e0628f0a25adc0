/*
 * Unchecked exception that carries only a message.
 */
package org.quadarix.gnotes.sync.exception;

public class NetworkException extends RuntimeException {
  public NetworkException(String message) {
    super(message);
  }
}
