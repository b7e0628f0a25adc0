/*
 * Holds a time value plus raw JSON arrays of notes, tags and folders.
 */
package org.quadarix.gnotes.sync.model;

import com.google.gson.JsonArray;

public class SyncCheckBean {
  public long time;
  public JsonArray notes;
  public JsonArray tags;
  public JsonArray folders;
}
