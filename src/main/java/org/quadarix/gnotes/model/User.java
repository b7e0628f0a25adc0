/*
 * Plain holder for a user's id, account name and account type.
 */
package org.quadarix.gnotes.model;

public class User {
  public long id;
  public String account;
  public String accountType;
}
