/*
 * Short-named logging front end that forwards to AppLogger, except w, which writes a warning
 * straight to android.util.Log. logSync always uses its own sync tag, and DEBUG mirrors
 * AppLogger.DEBUG.
 */
package org.quadarix.gnotes.log;

public class Logger {
    public static final boolean DEBUG = AppLogger.DEBUG;

    public static void logSync(String msg) {
        AppLogger.log("GNotesSync", msg);
    }

    public static void d(String tag, String msg) {
        AppLogger.log(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        AppLogger.error(tag, msg, t);
    }
}
