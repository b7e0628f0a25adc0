/*
 * Holds an upload host, path and form fields to submit.
 */
package org.quadarix.gnotes.sync.entity;

import java.util.Map;

public class UploadForm {
  public String host;
  public String path;
  public Map<String, String> fields;
}
