/*
 * Shared enums and limits: drawing file types, and upload size caps of 20 MiB (20,971,520 bytes)
 * and 2 MiB.
 */
package org.quadarix.gnotes.constants;

public class Constants {
    public enum FileType {
        /**
         * DrawingActivity gives PAINT a thick red pen.
         */
        HAND_WRITE, PAINT
    }

    public static class SyncFile {
        public static final int FILE_UPLOAD_MAX_SIZE = 20 * 1024 * 1024;
        public static final int FILE_UPLOAD_MAX_SIZE_NOT_WIFI = 2 * 1024 * 1024;
    }
}
