/*
 * Sizes a window to full width and content height, and tells large screens from smaller ones by
 * the screen-size bits of the configuration.
 */
package org.quadarix.gnotes.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {
    public static void setupWindow(Window window, int flags) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // addFlags keeps flags already on the window and adds the given ones.
        window.addFlags(flags);
    }

    public static boolean isLargeScreen(Context context) {
        // The comparison is at least LARGE, so both large and xlarge screens count.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
