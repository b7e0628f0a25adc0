/*
 * Two device helpers: one turns density-independent units into pixels, and one checks whether the
 * app is installed on external storage.
 */
package org.quadarix.gnotes.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DeviceUtils {
    public static int dipToPixel(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel, so 3 dip at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isInstalledOnSdCard(Context context) {
        return (context.getApplicationInfo().flags
                & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }
}
