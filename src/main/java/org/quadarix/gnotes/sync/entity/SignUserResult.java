/*
 * Holds a signed-in user's id, username and token.
 */
package org.quadarix.gnotes.sync.entity;

public class SignUserResult {
  public long userId;
  public String username;
  public String token;
}
