/*
 * Handles the About screen's check-for-update click. When the app config has self-update turned
 * off, it opens the upgrade URL from resources with a view intent. Otherwise it starts an
 * update-check task stored on the host. In both cases it sends an analytics event and consumes the
 * click.
 */
package org.quadarix.gnotes;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import migu.dayup.gnotes.R;

import org.quadarix.gnotes.log.Analytics;

final class AboutCheckUpdateListener implements Preference.OnPreferenceClickListener {
  final GNotesPreferencesSubAbout host;

  AboutCheckUpdateListener(GNotesPreferencesSubAbout host) {
    this.host = host;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    if (!GNotesApplication.getInstance()
        .getAppConfig().isSelfUpdateEnabled()) {
      String upgradeUrl = host
          .getString(R.string.upgrade_url_gnotes);
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse(upgradeUrl));
      host.startActivity(intent);
    } else {
      host.checkUpdateTask = new CheckUpdateTask(
          this.host, host);
      host.checkUpdateTask.execute();
    }
    Analytics.sendEvent("settings", "about",
        "check_update");
    return true;
  }

}
