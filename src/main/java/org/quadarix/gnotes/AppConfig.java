/*
 * Reads whether self-update is enabled; a stored preference wins, and the bundled boolean resource
 * is the default when the preference was never set.
 */
package org.quadarix.gnotes;

import android.content.Context;
import android.preference.PreferenceManager;

import migu.dayup.gnotes.R;

public class AppConfig {
    private final Context context;

    AppConfig(Context context) {
        this.context = context;
    }

    public boolean isSelfUpdateEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "self_update_enabled", context.getResources().getBoolean(R.bool.self_update_enabled));
    }
}
