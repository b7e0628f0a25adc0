/*
 * Static wrappers over android.util.Log. debug, info and verbose use the fixed GNotes tag, while
 * log and error take the tag from the caller. log and error pass the message through
 * String.valueOf, so a null message is logged as the text null.
 */
package org.quadarix.gnotes.log;

import android.util.Log;

public class AppLogger {
    public static final boolean DEBUG = true;
    private static final String TAG = "GNotes";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
