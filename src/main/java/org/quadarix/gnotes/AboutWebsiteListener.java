/*
 * Sends a website analytics event, then has the About screen open the website; returning true
 * marks the preference click as handled.
 */
package org.quadarix.gnotes;

import android.preference.Preference;

import org.quadarix.gnotes.log.Analytics;

final class AboutWebsiteListener implements Preference.OnPreferenceClickListener {
  final GNotesPreferencesSubAbout host;

  AboutWebsiteListener(GNotesPreferencesSubAbout host) {
    this.host = host;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Analytics.sendEvent("settings", "about", "website");
    host.openWebsite();
    return true;
  }

}
