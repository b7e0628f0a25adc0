package org.quadarix.gnotes.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpHeaderProvider {
    private final Map<String, String> headers = new HashMap<String, String>();

    public static HttpHeaderProvider create(Context context) {
        HttpHeaderProvider provider = new HttpHeaderProvider();
        String version;
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        provider.headers.put("User-Agent", "GNotes/" + version + " Android");
        provider.headers.put("X-App-Version", version);
        provider.headers.put("Accept-Language", Locale.getDefault().toString());
        return provider;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static void setupWindow(Window window, int flags) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(flags);
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
