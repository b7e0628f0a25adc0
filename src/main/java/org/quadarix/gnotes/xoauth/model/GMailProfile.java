/*
 * A plain holder for an id and an email string in public mutable fields.
 */
package org.quadarix.gnotes.xoauth.model;

public class GMailProfile {
  public String id;
  public String email;
}
