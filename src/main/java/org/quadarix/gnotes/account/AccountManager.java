/*
 * Reads the stored account from the private "account" preferences file; absent values come back as
 * empty strings or a user id of 0.
 */
package org.quadarix.gnotes.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountManager {
    private final SharedPreferences prefs;

    public AccountManager(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getSiteDomain() {
        return prefs.getString("site_domain", "");
    }

    public long getUserId() {
        return prefs.getLong("user_id", 0);
    }

    public String getToken() {
        return prefs.getString("token", "");
    }
}
