/*
 * Builds the fixed headers that HttpClient.open adds to each request, computed once at creation
 * from the package info and the default locale.
 */
package org.quadarix.gnotes.utils;

import android.content.Context;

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
            // Any failure to look up the package leaves an empty version, which gives a User-Agent
            // of GNotes/ Android.
            version = "";
        }
        provider.headers.put("User-Agent", "GNotes/" + version + " Android");
        provider.headers.put("X-App-Version", version);
        provider.headers.put("Accept-Language", Locale.getDefault().toString());
        return provider;
    }

    /**
     * Returns the map itself, so a caller's changes reach every later request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
