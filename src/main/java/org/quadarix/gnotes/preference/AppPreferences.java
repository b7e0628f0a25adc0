/*
 * Singleton that reads the app's default shared preferences on each call: the upload URL, a
 * wifi_only flag that defaults to false, and mobile_data_sync, which defaults to true.
 */
package org.quadarix.gnotes.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.quadarix.gnotes.GNotesApplication;

public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GNotesApplication.getInstance());
    }

    public String getUploadUrl() {
        // The default URL is built from the account manager's site domain. It is built, and
        // getSiteDomain is called, even when upload_url is set.
        return prefs().getString("upload_url", "https://file-upload."
                + GNotesApplication.getInstance().getAccountManager().getSiteDomain() + "/upload");
    }

    public boolean isWifiOnly() {
        return prefs().getBoolean("wifi_only", false);
    }

    public boolean isMobileDataSyncEnabled() {
        return prefs().getBoolean("mobile_data_sync", true);
    }
}
