/*
 * A callback that hands a chosen File to its listener.
 */
package org.quadarix.gnotes.util;

import java.io.File;

public interface OnFileSelectedListener {
  void onFileSelected(File file);
}
