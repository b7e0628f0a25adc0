/*
 * Holds a post response's success flag and a time value.
 */
package org.quadarix.gnotes.sync.model;

public class PostResultModel {
  public boolean success;
  public long time;
}
