/*
 * Sends a recommend analytics event, then asks the About screen to recommend the app; returning
 * true marks the preference click as handled.
 */
package org.quadarix.gnotes;

import android.preference.Preference;

import org.quadarix.gnotes.log.Analytics;

final class AboutRecommendListener implements Preference.OnPreferenceClickListener {
  final GNotesPreferencesSubAbout host;

  AboutRecommendListener(GNotesPreferencesSubAbout host) {
    this.host = host;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Analytics.sendEvent("settings", "about", "recommend");
    host.recommendApp();
    return true;
  }

}
