/*
 * Holds the notes attachment dir under the app files dir; it is resolved on first use, so the
 * Application must already be created.
 */
package org.quadarix.gnotes.constants;

import java.io.File;

import org.quadarix.gnotes.GNotesApplication;

public class FileConstants {
    public static class AppFiles {
        public static final File GNOTES_NOTES_DIR = new File(
                GNotesApplication.getInstance().getFilesDir(), "notes");
    }
}
