/*
 * Receives attachment picking events: the start, a single cached file, or a list of cached file
 * paths.
 */
package org.quadarix.gnotes.editor;

import java.io.File;
import java.util.ArrayList;

public interface AttachResultListener {
  void onAttachStart();
  boolean onFileAttached(File file);
  void onListAttached(ArrayList<String> list);
}
