/*
 * Reads optional JSON values and falls back to a default.
 */
package org.quadarix.gnotes.utils;

import org.json.JSONObject;

public class JsonUtils {
    public static String optString(JSONObject json, String key, String def) {
        // isNull is true both for a missing key and for a JSON null, and both give def.
        return json.isNull(key) ? def : json.optString(key, def);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        return json.optBoolean(key, def);
    }
}
